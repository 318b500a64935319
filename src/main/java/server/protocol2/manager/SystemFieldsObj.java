package server.protocol2.manager;

import java.io.Serializable;
import java.util.List;

/**
 * A payment or ticket system with the names of the parameters a connection to it takes.
 */
public class SystemFieldsObj implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * An int id, unlike the long ids of the replica objects.
     */
    private final int id;
    private final String name;
    /**
     * Kept as passed. Its order is the order the names were given in.
     */
    private final List<String> fieldNameList;

    public SystemFieldsObj(int id, String name, List<String> fieldNameList)
    {
        this.id = id;
        this.name = name;
        this.fieldNameList = fieldNameList;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getFieldNameList()
    {
        return fieldNameList;
    }
}
