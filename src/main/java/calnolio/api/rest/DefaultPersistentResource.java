/*
 * Base class for persisted resources that combines the persistence base object with the
 * PersistentResource defaults. It routes the identifier and delete calls to those interface
 * defaults. Each constructor only forwards to the matching superclass constructor, either with no
 * argument or with a log or instance constructor element.
 */
package calnolio.api.rest;

import ln.base_data.uri.URI;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;

public abstract class DefaultPersistentResource extends DefaultPersistentObject implements PersistentResource, DefaultObjectGraphMember {
	
	private static int counter = 0;
	
	 /**
	  * Calls the interface default explicitly, so the identifier is always the URI built from the
	  * resource path.
	  */
	 @Override
	 public URI getIdentifier() {
		    return PersistentResource.super.getIdentifier();
		  }

		  
		  @Override
		  public void delete() {
		    PersistentResource.super.delete();
		  }
	 
		  public DefaultPersistentResource() {
		    super();
		  }

		  
		  public DefaultPersistentResource(LogConstructorElement element) {
		    super(element);
		  }

		  
		  public DefaultPersistentResource(InstanceConstructorElement element) {
		    super(element);
		  }

}
