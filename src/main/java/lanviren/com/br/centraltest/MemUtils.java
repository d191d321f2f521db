/*
 * Reports JVM heap figures in megabytes: the maximum heap size, and that maximum minus the bytes
 * currently in use.
 */
package lanviren.com.br.centraltest;

public class MemUtils {

    public static final float BYTES_IN_MB = 1048576.0f;
    
    public static float megabytesAvailable() {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory()/ BYTES_IN_MB;
    } 
    
    public static float megabytesFree() {
        Runtime rt = Runtime.getRuntime();
        // If the maximum is 64 MB and 20 MB are in use, the result is 44.
        float mbUsed = (rt.totalMemory() - rt.freeMemory()) / BYTES_IN_MB;
        float mbFree = megabytesAvailable() - mbUsed;
        return mbFree;
    }
     
}
