/*
 * Lets an editor work on a copy of a protocol object and then write it back. createReplica clones
 * the object and links the clone to its source. applyChanges copies each non-static, non-transient
 * field declared below ReplicaObj from the replica into that source, so it needs a replica made by
 * createReplica.
 */
package server.protocol2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The replica mechanism of the editable protocol objects. createReplica returns a copy that
 * remembers its original; applyChanges copies the replica's fields back into that original.
 */
public abstract class ReplicaObj<T extends ReplicaObj<T>> extends IdObj implements Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized and applyChanges skips it; it is null on an object that
     * is not a replica.
     */
    private transient T original;

    @SuppressWarnings("unchecked")
    public T createReplica()
    {
        try
        {
            // With the Object.clone default the copy is shallow, so the replica shares field
            // objects such as lists with its original.
            final ReplicaObj<T> replica = (ReplicaObj<T>)clone();
            replica.original = (T)this;
            return (T)replica;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void applyChanges()
    {
        // The walk stops at ReplicaObj, so fields declared in ReplicaObj and IdObj are not copied.
        for (Class<?> c = getClass(); c != ReplicaObj.class; c = c.getSuperclass())
        {
            for (Field field: c.getDeclaredFields())
            {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()))
                {
                    try
                    {
                        // Needed to read and write the private fields of the subclasses.
                        field.setAccessible(true);
                        field.set(original, field.get(this));
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
