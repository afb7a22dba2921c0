/*
 * Stand-in for the osmdb database access library (not available here): one row of the
 * parameter table.
 */
package osmdb.params;

public class DbJParamsTuple
{
    public String Name;
    public String Value;

    public DbJParamsTuple(String name, String value)
    {
        Name = name;
        Value = value;
    }
}
