/*
 * Plain holder of four public mutable fields, with no behavior.
 */
package com.tencent.bugly.crashreport.crash.a;

import java.util.Map;

public final class g {

    public long a;
    public String b;
    public long c;
    public Map d;

}
