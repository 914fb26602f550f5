/*
 * Orders FlowConfig objects ascending by showID, so 1.5 comes before 2.0, unlike compareTo's
 * descending flowID order.
 */
package com.torbedex.admin;

import java.util.Comparator;

public class FlowConfigComparator implements Comparator
{

    public int compare(Object e1, Object e2)
    {
        FlowConfig ds1 = (FlowConfig)e1;
        FlowConfig ds2 = (FlowConfig)e2;
        return ds1.getShowID() > ds2.getShowID() ? 1 : ds1.getShowID() == ds2.getShowID() ? 0 : -1;
    }
}
