/*
 * Reads settings from the asset properties file mokeyConfigs, and a revision from
 * version.properties. The asset is opened and parsed again on every call; nothing is cached.
 * Getters declaring IOException pass asset failures to the caller, while the two https flags catch
 * them and return true. Instances are shared through a lazily created instance that holds no state
 * besides the file name.
 */
package cn.veltanix.mobile.key.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigProperties {

    /**
     * Asset name read by every method except getVersionSvnRevision.
     */
    private final String CONFIG_NAME = "mokeyConfigs";
    private static ConfigProperties instance = null;

    public static ConfigProperties getInstance() {
        if (instance == null) {
           instance = new ConfigProperties();
        }
        return instance;
    }

    public String getServerCert(Context context) throws IOException {
        InputStream in = context.getAssets().open(CONFIG_NAME);
        Properties p = new Properties();
        p.load(in);
       // Returns null when serverCert is absent.
       return p.getProperty("serverCert");
    }

    /**
     * colorNo 0 selects grey, 1 blue and 2 red; any other value falls back to grey. Returns null
     * if the chosen key is absent.
     */
    public String getKeyboardBgColor(Context context,int colorNo) throws IOException {
        InputStream in = context.getAssets().open(CONFIG_NAME);
        Properties p = new Properties();
        p.load(in);
        String value="";
        if(colorNo==0){
           value =p.getProperty("keyBoard_bg_grey");
        }else if(colorNo==1){
            value =p.getProperty("keyBoard_bg_blue");
        }else if(colorNo==2){
            value =p.getProperty("keyBoard_bg_red");
        }else{
            value =p.getProperty("keyBoard_bg_grey");
        }
        return value;
    }

    public String getConfigValue(Context context,String key) throws IOException {
        InputStream in = context.getAssets().open(CONFIG_NAME);
        Properties p = new Properties();
        p.load(in);
        String value=p.getProperty(key);
        return value;
    }

    public String getFingerStatus(Context context) throws IOException {
        InputStream in = context.getAssets().open(CONFIG_NAME);
        Properties p = new Properties();
        p.load(in);
        return p.getProperty("fingerStatus");
    }

    /**
     * Same colorNo mapping as getKeyboardBgColor, over the button_ keys.
     */
    public String getButtonBgColor(Context context,int colorNo) throws IOException {
        InputStream in = context.getAssets().open(CONFIG_NAME);
        Properties p = new Properties();
        p.load(in);
        String value="";
        if(colorNo==0){
            value =p.getProperty("button_bg_grey");
        }else if(colorNo==1){
            value =p.getProperty("button_bg_blue");
        }else if(colorNo==2){
            value =p.getProperty("button_bg_red");
        }else{
            value =p.getProperty("button_bg_grey");
        }
        return value;
    }

    /**
     * A read value gives true only when checkHttpsIP equals "1"; a present value other than "1"
     * gives false. If the asset cannot be read, the IOException is caught and the result stays
     * true.
     */
    public boolean isCheckHttpsIp(Context context){
        boolean flag=true;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_NAME);
            Properties p = new Properties();
            p.load(in);
            String propertyValue=p.getProperty("checkHttpsIP");
            if ( ByteArrayChecker.isEmpty(propertyValue) || (!propertyValue.equals("1"))){
                flag=false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same rules as isCheckHttpsIp, applied to the checkHttpsCert key.
     */
    public boolean isCheckHttpsCert(Context context){
        boolean flag=true;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_NAME);
            Properties p = new Properties();
            p.load(in);
            String propertyValue=p.getProperty("checkHttpsCert");
            if ( ByteArrayChecker.isEmpty(propertyValue) || (!propertyValue.equals("1"))){
                flag=false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reads version.properties instead of mokeyConfigs and returns null when svn_revision is
     * absent.
     */
    public String getVersionSvnRevision(Context context) throws IOException {
        InputStream in = context.getAssets().open("version.properties");
        Properties p = new Properties();
        p.load(in);
        return p.getProperty("svn_revision");
    }
}
