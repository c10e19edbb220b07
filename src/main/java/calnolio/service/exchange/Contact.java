/*
 * Holds a contact's name and e-mail address in mutable fields; concrete subclasses supply the
 * ExchangeItem operations.
 */
package calnolio.service.exchange;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Name;

public abstract class Contact extends AbstractExchangeItem {
  
  // Construction
  protected Contact() {
  }
  
  // Accessors
  
  public Name getName() {
    // Returns null until setName has been called.
    return name;
  }
  
  public void setName(Name name) {
    this.name = name;
  }
  
  public EMailAddress getEMailAddress() {
    return eMailAddress;
  }
  
  public void setEMailAddress(EMailAddress eMailAddress) {
    this.eMailAddress = eMailAddress;
  }
  
  // Members
  private Name name;
  
  private EMailAddress eMailAddress;
}
