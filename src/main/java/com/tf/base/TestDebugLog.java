package com.tf.base;

import java.io.PrintStream;

/**
 * 테스트를 위해 프로젝트에 국한되어 사용되는 Debug 로그를 위한 클래스 입니다.
 * 
 * Eclipse IDE 에서 테스트 과정에서만 Debug 로그를 출력하시는 경우에는 configuration 에서 
 * -Dtfo.testdebug=true 와 같이 해주시면 됩니다.
 */
public final class TestDebugLog {

    /**
     * A plain public field, separate from testDebugEnabled; neither one reads the other.
     */
    public static boolean testDebugFlag = false;
    
    /**
     * staic print stream for output.
     */
    public static final PrintStream out = System.err;

    /**
     * if <code>true</code> this class will print logs, otherwise not print.
     * you can set only jvm property e.g. -Dtfo.testdebug=true
     */  
    private static boolean testDebugEnabled = Boolean.getBoolean("tfo.testdebug");
    
    public static boolean getTestDebugEnabled() {
        return testDebugEnabled;
    }
    
    public static void setTestDebugEnabled(boolean enable) {
        TestDebugLog.testDebugEnabled = enable;
    }
}
