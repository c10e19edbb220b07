/*
 * Holds up to two Message arguments for a reflective operation call and matches them against
 * candidate method signatures. Null parameters are skipped, so the arguments produced number zero,
 * one or two. argumentTypes and argumentValues both list the arguments in first-then-second order,
 * which keeps the checked types aligned with the values that toMethodArguments passes.
 */
package calnolio.plaf.jre.service.res.operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calnolio.plaf.jre.service.res.messaging.Message;

public final class OperationParameter {

    private final Message firstParam;
    private final Message secondParam;

    public OperationParameter(Message firstParam, Message secondParam) {
        this.firstParam = firstParam;
        this.secondParam = secondParam;
    }

    public Object[] toMethodArguments() {
        List<Object> args = argumentValues();
        return args.toArray(new Object[args.size()]);
    }

    /**
     * Arity must match first, so one non-null parameter never fits a two-parameter method. A
     * Message argument must then equal the declared type exactly, so a method declaring the base
     * Message type does not accept a subclass. Any other type only needs to be assignable.
     */
    public boolean isValidMethodSignature(Class<?>[] sig) {
        List<Class> args = argumentTypes();
        if (args.size() != sig.length) {
            return false;
        }
        for (int i=0; i<sig.length; i++) {
            Class paramType = args.get(i);
            if (Message.class.isAssignableFrom(paramType)) {
                if (!sig[i].equals(paramType)) {
                    return false;
                }
            } else {
                if (!sig[i].isAssignableFrom(paramType)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator<Class> typeIt = argumentTypes().iterator();
        while (typeIt.hasNext()) {
            builder.append(typeIt.next().getName());
            if (typeIt.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    private List<Class> argumentTypes() {
        List<Class> args = new ArrayList<>(3);
        if (firstParam != null) {
            args.add(firstParam.getClass());
        }
        if (secondParam != null) {
            args.add(secondParam.getClass());
        }
        return args;
    }

    private List<Object> argumentValues() {
        List<Object> args = new ArrayList<>(3);
        if (firstParam != null) {
            args.add(firstParam);
        }
        if (secondParam != null) {
            args.add(secondParam);
        }
        return args;
    }
}
