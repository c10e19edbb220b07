/*
 * Supplies the data types to register through the DataTypesProviderService contract: the rich-text
 * document type, the media XML block type and the permission type, returned together as one
 * fixed-size list.
 */
package com.calnolio.lisa;

import com.calnolio.lisa.doc.richtext.chunks.MediaDocXMLBlock;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;

import java.util.Arrays;
import java.util.Collection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.permission.Permission;
import ln.base_data.spi.DataTypesProviderService;

public class LisaDataTypesProviderService implements DataTypesProviderService {
    @Override
    public Collection<DataType<? extends Data>> getDataTypesToRegister() {
        return Arrays.asList(
                RichTextDocument.TYPE,
                MediaDocXMLBlock.TYPE,
                (DataType) Permission.TYPE
        );
    }
}
