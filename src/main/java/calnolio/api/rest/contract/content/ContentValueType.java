/*
 * A content value kind: its name, description, Java class name and table flag.
 */
package calnolio.api.rest.contract.content;

import ln.base_data.text.Name;

public interface ContentValueType {
    
    public boolean isContentTable();
    
    public String getDescription();
    
    public String getExpandedJavaClassName();
    
    public Name getName();

}
