package ln.ui_node;

/**
 * A component or handler that is switched on while it is shown or in use, for instance to register
 * listeners, and switched off again afterwards. Calls alternate: activate, deactivate, activate, ...
 */
public interface Activatable {

    /** Switches the object on, for instance when its component is shown. */
    void activate();

    /** Switches the object off again; undoes what {@link #activate()} did. */
    void deactivate();
}
