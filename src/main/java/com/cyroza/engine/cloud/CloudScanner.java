/*
 * Looks up verdicts for APK files by MD5 from a remote service. The constructor loads AppInfo
 * records through AppListLoader and seeds fileMd5s with an empty value for each pending path. If
 * getNetworkType reports a connection, it runs runScan on a background thread through ScanTask.
 * runScan fills in MD5s via collectMd5s, builds an apkmd5[i] form query and posts it, and
 * parseResults turns the JSON reply into scanResults. getVirusName then maps a path to its MD5 and
 * the MD5 to a virus name; the concurrent collections let it run while the scan thread is still
 * writing.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyroza.engine.net.HttpUtil;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.security.util.HexXorDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudScanner {
    
    /**
     * Maps each path to its uppercase MD5. The value stays an empty string until collectMd5s finds
     * a hash for that path.
     */
    private ConcurrentHashMap fileMd5s;
    private Context context;
    /**
     * Holds the String[3] rows from parseResults, replaced as a whole each time a reply is stored.
     */
    private CopyOnWriteArrayList scanResults;
    private AppListLoader appInfoLoader;
    private List appInfos;
    private List appPaths;
    public static boolean enabled = false;

    /**
     * The caller's appPaths list is changed: paths of loaded apps with no package name are
     * appended to it. The scan thread starts only when getNetworkType is not -1. With no
     * connection, or on mobile without APN info, there is no scan and getVirusName returns null.
     */
    public CloudScanner(Context context, List appPaths) {
        this.context = context;
        fileMd5s = new ConcurrentHashMap();
        scanResults = new CopyOnWriteArrayList();
        this.appPaths = appPaths;
        appInfoLoader = new AppListLoader(this.context);
        appInfos = appInfoLoader.loadAppInfos();
        appInfoLoader.finishLoading();
        initPendingMd5s();
        if(getNetworkType(context) != -1)
            (new Thread(new ScanTask(this))).start();
    }
    
    /**
     * When AppListLoader returned records, the hash comes only from the matching record, and an
     * unmatched path gives null. Only when there are no records is the file hashed through avla.
     */
    private String getMd5ForPath(AVLA avla, String path){
        if(appInfos.size() != 0){
            Iterator i = appInfos.iterator();
            for(;i.hasNext();){
                AppInfo appInfo = (AppInfo)i.next();
                if(appInfo.getPath().equals(path)){
                    return appInfo.getMd5();
                }
            }
            return null;
        }else{
            if(path == null)
                return null;
            return avla.GetFileMD5(path, 32);
        }
    }
    
    /**
     * Copies the bytes and posts them to an address decoded by HexXorDecoder. Null or empty input,
     * or any failure of the post, gives null.
     */
    public static String uploadBytes(byte b[]){
        String result = null;
        String response = null;
        if(b != null){
            if(b.length != 0){
                byte body[] = new byte[b.length];
                for(int i =0; i < b.length;i++) {
                    body[i] = b[i];
                }
                try{
                    response = HttpUtil.postBytes(HexXorDecoder.decodeHexXor("68747470733a2f2f7570646174652e61766c7975" +
                            "6e2e636f6d2f656e6769aba637fefff9198a3788"), body, 1);
                }
                catch(Exception localException){
                    response = null;
                }
            }
            result = response;
        }
        return result;
        
    }
    
    /**
     * Writes found hashes into the leading slots of md5s and skips paths with none, so trailing
     * slots stay null. Each found hash is also stored back into fileMd5s in uppercase.
     */
    private void collectMd5s(String[] md5s){
        AVLA avla = AVLA.getInstance();
        String md5 = null;
        String key = null;
        Iterator entries = fileMd5s.entrySet().iterator();
        int j = 0;
        for(;entries.hasNext();) {
            Map.Entry entry = (Map.Entry)entries.next();
            key = (String)entry.getKey();
            md5= getMd5ForPath(avla,key);
            if(md5 == null)
                continue;
            md5s[j] = md5;
            j++;
            fileMd5s.put(key, md5s[j - 1].toUpperCase());
        }
    }
    
    
    /**
     * Returns true only when a reply was received and stored. An exception anywhere returns false
     * and leaves scanResults as they were.
     */
    final boolean runScan()
    {   
        String[] md5s;
        String result = null;
        
        try {
            // The array is sized to every pending path, so paths without a hash leave null slots
            // that buildQuery writes as empty values.
            md5s = new String[fileMd5s.size()];
            collectMd5s(md5s);
            String query = buildQuery(md5s);
            if(query != null)
                result = postQuery(query);
        }catch(Exception e){
            e.printStackTrace();
           return storeResults(null);
        }finally{
            storeResults(null);
        }
        return storeResults(result);
    }
    
    /**
     * Two hashes give apkmd5[0]=AB12&apkmd5[1]=CD34, for example. A null slot still emits its key
     * with an empty value.
     */
    private String buildQuery(String[] md5s){
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < md5s.length; i++){
           buf.append("apkmd5[" + i + "]=");
           if(md5s[i] != null)
               buf.append(md5s[i].toUpperCase());
           if(i != md5s.length-1)
               buf.append("&");
        }
        return buf.toString();
    }
    
    /**
     * Must run after appInfos is loaded. Paths already in appPaths are kept, and duplicate paths
     * collapse into one map key.
     */
    private void initPendingMd5s(){
        for(Iterator it = appInfos.iterator();it.hasNext();){
            AppInfo info = (AppInfo)it.next();
            String path = info.getPath();
            if(info.getPackageName() == null && path != null)
                appPaths.add(path);
        }
        Iterator itor = appPaths.iterator();
        while(itor.hasNext()){
            String key = (String)itor.next();
            fileMd5s.put(key, "");
        }
    }
    
    /**
     * A null reply leaves earlier results untouched. A reply that fails partway through parsing
     * still clears them and stores whatever rows parsed.
     */
    private boolean storeResults(String result){
        if(result == null){
            return false;
        }
        
        scanResults.clear();
        List r = parseResults(result);
        scanResults.addAllAbsent(r);
        return true;
    }
    
    // Each entry is {apkmd5, exist, virusname}
    private List parseResults(String result){
        List list = new ArrayList();
        try{
            // Expects an object whose "result" array holds these fields. A parse error stops the
            // loop but keeps the rows already read.
            JSONObject json = new JSONObject(result);
            JSONArray arr = json.getJSONArray("result");
            int len = arr.length();
            for(int i = 0; i < len ;i++){
                String item[] = new String[3];
                JSONObject entry = (JSONObject)arr.get(i);
                item[0] = entry.getString("apkmd5");
                // Uppercased so it matches the uppercase hashes held in fileMd5s.
                item[0] = item[0].toUpperCase();
                item[1] = entry.getString("exist");
                item[2] = entry.getString("virusname");
                list.add(item);
            }
        }
        catch (Exception e){
        }
        LogFacade.logList(list);
        return list;
    }
    
    private String postQuery(String query) throws IOException{
        return HttpUtil.post(HexXorDecoder.decodeHexXor("68747470733a2f2f7570646174652e61766c7975" +
                "6e2e636f6deaa004fde5fa198a3788"), query, 3000, 3000);
    }
    
    // -1: no connection, 1: wifi, 2: mobile through a WAP gateway, 3: mobile direct, 4: other
    public static int getNetworkType(Context context){
        // Every switch branch or early return replaces this starting value.
        int type = 1;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo == null)
                return -1;
            switch(networkInfo.getType()){
            default:
                type = 4;
            break;
            
            case ConnectivityManager.TYPE_WIFI:
                type = 1; //WIFI
                break;
            
            case ConnectivityManager.TYPE_MOBILE:
                String apn = networkInfo.getExtraInfo();
                if(apn == null){
                    return -1;
                //WAP gateway APNs of the Chinese carriers
                }else{
                    apn = apn.toLowerCase();
                    // A mobile connection counts as direct unless the lowercased APN is one of
                    // these four gateway names.
                    if(!apn.equals("cmwap") && !apn.equals("ctwap") && !apn.equals("3gwap") && !apn.equals("uniwap"))
                        type = 3; //mobile direct
                    else
                        type = 2; //mobile wap
                }
                break;
            }
        return type;
    }
    
    /**
     * Returns null for an unknown path, before results arrive, when no row matches the path's
     * hash, or when the matching row's exist field is "0". Otherwise it returns that row's virus
     * name.
     */
    public String getVirusName(String path){
        String md5 = (String)fileMd5s.get(path);
        String result[] = null;
        if(md5 == null)
            return null;
        else if(scanResults != null){
            Iterator itr = scanResults.iterator();
            for(;itr.hasNext();){
                result = ((String[])itr.next());
                if(result[0].equals(md5))
                    return result[1].equals("0")? null : result[2];
            }
            return null;
            
        }
        return null;
    }
    
}
