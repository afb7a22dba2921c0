package com.pelsalio.oms.example.unlicensed;

import com.pelsalio.oms.example.demo.DemoComponent;

/**
 * A component that refuses its licence check.
 */
public class UnlicensedComponent extends DemoComponent
{
    public Boolean isLicenced() { called("isLicenced"); return Boolean.FALSE; }
}
