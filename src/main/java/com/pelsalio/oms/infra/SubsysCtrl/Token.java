package com.pelsalio.oms.infra.SubsysCtrl;

/**
 * One name=value field of a subsystem command.
 */
public class Token
{
    private final String _name;
    private final String _value;

    public Token(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName() { return _name; }

    public String getValue() { return _value; }
}
