/*
 * Records tagged time marks in one static map ordered by timestamp and prints, for a tag, the gap
 * between its consecutive marks and the time since its first mark. log and report act only while
 * DebugLog has debugging enabled; record and printReport always run. Marks are never removed, so a
 * report covers every mark stored for its tag.
 */
package com.tf.base.measure;

import com.tf.base.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TimeChecker {
    
    /**
     * The TreeMap keeps keys in ascending order, so printReport walks the marks by time; each
     * value holds the tag at index 0 and the message at index 1.
     */
    private static Map< Long,  String[] > records = new TreeMap< Long,  String[] >();
    
    public static void record( String tag, String log ) {
        // move forward until an unused timestamp key is found
        long time = System.currentTimeMillis();
        // Marks in the same millisecond cannot share a key, so a second mark at 5000 is stored at
        // 5001, which can shift a reported gap by that much.
        do {
            if ( !records.containsKey( time ) ) {
                break;
            }
            
            time++;
            
        } while ( true );
        String[] strs = { 
                tag, 
                log
        };
        records.put( time, strs );
    }
    
    
    public static void report( String tag ) {
        if ( DebugLog.getDebugEnabled() ) {
            printReport( tag );
        }
    }
    
    public static void printReport( String tag ) {
        
        Iterator<Long> keys = records.keySet().iterator();
        
        List<Long> timeList = new ArrayList<Long>();
        List<String> logList = new ArrayList<String>();
        
        while ( keys.hasNext() ) {
            Long currentTime =  keys.next();
            String[] temp = records.get( currentTime );
            if ( temp[0].equals( tag ) ) {
                timeList.add( currentTime );
                logList.add ( temp[1] );
            }
        }
        
        if ( timeList.size() <= 0 ) {
            return; 
        }
        
        long firstTime = timeList.get( 0 );
        long beforeTime = 0;
        
        // With marks at 1000, 1030 and 1100, the first line prints the start and the next two
        // print diffTime 30 and 70 with totalTime 30 and 100, because beforeTime is updated only
        // after each line is printed.
        for ( int i = 0; i < timeList.size(); i++ ) {
            
            long currentTime = timeList.get( i );
            String currentLog = logList.get( i );
            if ( i == 0 ) {
                System.err.printf( "[TimeChecker] %s start at %s\n", tag, currentLog ); 
            }
            else {
                System.err.printf( "[TimeChecker] %s : diffTime = %5d\ttotalTime = %6d\t at %s\n", 
                        tag,
                        ( currentTime - beforeTime ) , 
                        ( currentTime - firstTime) , 
                        currentLog );
            }
            
            beforeTime = currentTime;
        }
    }
    
    public static void log( String tag, String log) {
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.record(tag, log);
            System.err.println("Thinkdroid." + tag + " : " + log);
        }
    }
}
