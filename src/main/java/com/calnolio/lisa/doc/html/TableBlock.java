package com.calnolio.lisa.doc.html;

public class TableBlock extends MediaBlock {
}
