/*
 * Runnable that runs the given CloudScanner's runScan on its own thread.
 */
package com.cyroza.engine.cloud;

class ScanTask
    implements Runnable{

    public void run(){
        instance.runScan();
    }
    
    public ScanTask(CloudScanner cloudscanner){
        instance = cloudscanner;
    }
    
    final CloudScanner instance;
}
