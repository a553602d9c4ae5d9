/*
 * Collects device, app and user details for the SDK: the channel and other manifest meta-data,
 * storage sizes, CPU and GPU names, root state, phone identifiers, MAC and IP addresses, and app
 * version data. Several identifiers follow one pattern. A static field is checked first, then a
 * value saved earlier in a hidden file under a storage root or in SharedPreferences through
 * SharePrefUtil, and only then the system is asked, with a non-empty result saved back. GPU data
 * needs an order of calls: initGpuInfo attaches a tiny GL view whose renderer fills the GPU field
 * and preference, and getGPUInfo only reads what that renderer stored. Most methods catch their
 * failures and return a fallback such as "", 0, "1" or null instead of throwing.
 */
package com.rensano.stasdk.resource.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rensano.stasdk.domain.UserData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceUtil {
	/**
	 * Process-wide cache of getUniqueID's result; empty means it is not loaded yet, so the next
	 * call goes to the file.
	 */
	private static String UniqueID = "";
	/**
	 * Cache for getMacAddress; it can end up null when the Wi-Fi info has no address, and then
	 * each call tries again.
	 */
	private static String Mac = "";
	/**
	 * GPU renderer and vendor as "renderer@vendor"; GpuInfoRenderer writes it on the GL thread,
	 * initGpuInfo and getGPUInfo read it, and the "key_gpu_info" preference holds its saved copy.
	 */
	private static String GPU = "";
	/**
	 * Starts null; getCpuType fills it from the "key_cpu_type" preference or from system
	 * properties.
	 */
	private static String CpuType;
    private static final String META_CHANNELS = "sta_channel";
    /**
     * Locale order with the device default first, so that first entry can repeat one of the fixed
     * locales after it.
     */
    public static final Locale[] LANGUAGE_CATEGORY = new Locale[] { // 语言排序,
            Locale.getDefault(), Locale.CHINESE, Locale.ENGLISH, Locale.KOREAN,
            Locale.TAIWAN
    };
    public static String getChannel(Context context) {
        String channel = "dbgj";
        ApplicationInfo ai = getApplicationInfo(context);
        // "dbgj" is returned when the ApplicationInfo lookup fails or the app has no meta-data.
        if (ai != null && ai.metaData != null) {
            // An integer meta-data value, such as a manifest value of 1001, comes back null from
            // getString, so getInt turns it into "1001"; a missing key gives getInt's default and
            // the channel "0".
            channel = ai.metaData.getString(META_CHANNELS);
            if (channel == null) {
                channel = ai.metaData.getInt(META_CHANNELS) + "";
            }
        }
        return channel;
    }

    public static String getChannelFromSystemChannel(Context context){
        String channel = null;
        Map<String,String> map;
        // getRootDirPath ends in "/", so adding "data/.systemchannel" gives a file under the
        // external storage root, or under the app's stasdk folder when that storage is not
        // writable.
        String content = FileManagerUtils.readFile(getRootDirPath(context)+"data/.systemchannel");
        String[] splitSymbol = new String[]{"\\|" , ":"};
        map = StringManagerUtils.formatStr2Map(content , splitSymbol);
        // A value stored for this app's package name wins over the manifest; when isNull rejects
        // it, the meta-data channel from getChannel is used.
        channel = map.get(context.getPackageName());
        if(StringManagerUtils.isNull(channel)){
            channel = DeviceUtil.getChannel(context);
        }
        return channel;
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA is requested so that metaData is filled for getChannel and getCps; any
            // lookup failure gives null, which each caller shown here checks.
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            /* do nothing */
        }
        return ai;
    }

    public static Drawable getAppIcon(Context context) {
        Drawable icon = null;
        ApplicationInfo ai = getApplicationInfo(context);
        // The icon stays null when the application info lookup failed.
        if (ai != null) {
            icon = ai.loadIcon(context.getPackageManager());
        }
        return icon;
    }

    public static String getAppName(Context context) {
        String appName = "";
        ApplicationInfo ai = getApplicationInfo(context);
        // The name stays "" when the application info lookup failed.
        if (ai != null) {
            appName = ai.loadLabel(context.getPackageManager()).toString();
        }
        return appName;
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 
     * @return Get available external storage size if mouonted, 0 if not
     *         mounted(in KB unit)
     */
    @SuppressWarnings("deprecation")
    public static long getAvailExternalStorageSizeInKiloBytes() {
        // Read-only media counts as well, since its free space can still be read.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)
                || storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            File path = null;
            try {
                path = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(path.getPath());
                long blockSize = statFs.getBlockSize();
                long availableBlockNum = statFs.getAvailableBlocks();
                // blockSize is a long, so the product is computed in 64 bits; for example
                // 4096-byte blocks with 1000 free give 4096000 / 1024 = 4000 KB. Any StatFs
                // failure gives 0.
                return blockSize * availableBlockNum / 1024L;
            } catch (Exception e) {
                /* do nothing */
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * 
     * @return available storage size in internal storage.(in KB unit)
     */
    @SuppressWarnings("deprecation")
    public static long getAvailInternalStorageSizeInKiloBytes() {
        File path = null;
        try {
            // Measures free space on the partition holding the data directory, with the same block
            // arithmetic and KB unit as the external version.
            path = Environment.getDataDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlockNum = statFs.getAvailableBlocks();
            return blockSize * availableBlockNum / 1024L;
        } catch (Exception e) {
            /* do nothing */
            return 0L;
        }
    }

    /**
     * 获取已用的空间
     */
    @SuppressWarnings("deprecation")
    public static long getStorageUsedSize() {
        // Unlike the KB methods, this result is in bytes: total minus free space, summed over the
        // internal and external volumes from StorageHelper.
        long totalsize = 0;
        long availSize = 0;
        List<String> list = new ArrayList<String>();
        for (StorageHelper.StorageVolume volume : StorageHelper.getStorages(false)) {
            // Volumes of any other type are skipped; the two listed cases add the path in the same
            // way.
            switch (volume.getType()) {
                case INTERNAL:
                    list.add(volume.file.getAbsolutePath());
                    break;
                case EXTERNAL:
                    list.add(volume.file.getAbsolutePath());
                    break;
            }
        }

        try {
            Iterator<String> path = list.iterator();
            while (path.hasNext()) {
                StatFs statFs = new StatFs(path.next());
                // The long getters exist from API 18; older releases use the int getters, cast to
                // long before multiplying so a large volume does not wrap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    availSize = availSize + statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                    totalsize = totalsize + statFs.getBlockSizeLong() * statFs.getBlockCountLong();
                } else {
                    availSize = availSize + (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                    totalsize = totalsize + (long) statFs.getBlockSize() * statFs.getBlockCount();
                }
            }
        } catch (Exception e) {
            // A failure on one volume stops the loop, and the sums reached so far still give the
            // result.
            e.printStackTrace();
        }
        return totalsize - availSize;
    }

    /**
    *
    * @return total available storage size(internal+external)
    */
    public static long getTotalAvailStorageSizeInKiloBytes() {
       // Adds the two KB figures; the external part is 0 when no storage is mounted.
       return getAvailInternalStorageSizeInKiloBytes() +
               getAvailExternalStorageSizeInKiloBytes();
    }

    /**
     * 获取cpu的型号
     */
    public static String getCpuType() {
        // Lookup order: static field, then the "key_cpu_type" preference, then the
        // ro.board.platform property, then the MediaTek property through getMtkType.
        if (TextUtils.isEmpty(CpuType)) {
            CpuType=SharePrefUtil.getString("key_cpu_type","");
            if(!TextUtils.isEmpty(CpuType)){
                return CpuType;
            }
            InputStream inputStream = null;
            BufferedReader isReader = null;
            try {
                String command = "getprop ro.board.platform";
                // The first line printed by getprop is taken as the value; an empty first line
                // sends the lookup to the MediaTek property.
                Process p = Runtime.getRuntime().exec(command);
                inputStream = p.getInputStream();
                isReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = isReader.readLine();
                if (TextUtils.isEmpty(line)) {
                    CpuType = getMtkType();
                } else {
                    CpuType = line;
                }
            } catch (Exception e) {
                // On failure CpuType keeps what the preference returned, so nothing is saved and
                // the next call runs the command again.
                e.printStackTrace();
            } finally {
                Utils.closeCloseable(isReader);
                Utils.closeCloseable(inputStream);
            }
            // Only a non-empty name is stored, so a device that reports nothing is probed again on
            // later calls.
            if (!TextUtils.isEmpty(CpuType)) {
                SharePrefUtil.putString("key_cpu_type",CpuType);
            }
        }
        return CpuType;
    }

    /**
     * Runs getprop for the MediaTek platform property and returns its first line, or "" when that
     * line is empty or the command fails.
     */
    private static String getMtkType() {

        InputStream inputStream = null;
        BufferedReader isReader = null;
        try {
            String command = "getprop ro.mediatek.platform";
            Process p = Runtime.getRuntime().exec(command);
            inputStream = p.getInputStream();
            isReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = isReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                return line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return "";
    }

    /**
     * 获取手机屏幕dpi
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 初始化gpu信息
     */
    public static void initGpuInfo(Context context, ViewGroup parent) {
        // The preference copy lets a later process skip creating a GL view once the GPU has been
        // read.
        if (TextUtils.isEmpty(GPU)) {
            GPU=SharePrefUtil.getString("key_gpu_info","");
        }
        if (!TextUtils.isEmpty(GPU)) {
            return;
        }
        // gpu info
        GpuInfoSurfaceView gpuInfoSurfaceView = new GpuInfoSurfaceView(context);
        // The view is sized 1x1 pixel; the renderer, not this method, stores the result, so GPU
        // stays empty until the view is attached and its surface is created.
        parent.addView(gpuInfoSurfaceView, new LinearLayout.LayoutParams(1, 1));
    }

    /**
     * 获取gpu信息
     */
    public static String getGPUInfo(){
        // May return "" until GpuInfoRenderer.onSurfaceCreated has run at least once on this install.
        if (TextUtils.isEmpty(GPU)) {
            GPU=SharePrefUtil.getString("key_gpu_info","");
        }
        return GPU;
    }

    /**
     * GLSurfaceView that only hosts GpuInfoRenderer; it asks for an 8-bit RGBA config with no
     * depth or stencil buffer.
     */
    private static class GpuInfoSurfaceView extends GLSurfaceView {
        GpuInfoRenderer mRenderer;

        public GpuInfoSurfaceView(Context context) {
            super(context);
            try {
                setEGLConfigChooser(8, 8, 8, 8, 0, 0);

                /*
                 * Set the renderer responsible for frame rendering
                 */
                mRenderer = new GpuInfoRenderer();
                setRenderer(mRenderer);

            } catch (Throwable e) {
                // Any failure in the GL setup is printed and swallowed, so the view is still built
                // and GPU simply stays empty.
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads the renderer and vendor strings once the GL context exists; drawing and resizing do
     * nothing.
     */
    private static class GpuInfoRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                // Stored as "renderer@vendor" in both the static field and the "key_gpu_info"
                // preference.
                GPU = gl.glGetString(GL10.GL_RENDERER) + "@"
                        + gl.glGetString(GL10.GL_VENDOR);
                SharePrefUtil.putString("key_gpu_info",GPU);
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed read clears the field, so getGPUInfo falls back to the preference.
                GPU = "";
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

    }

    /**
     * 判断是否已Root
     *
     * @return true表示已经Root
     */
    public static boolean haveRoot() {
        // Reports root when an su binary exists at either of these two system paths; no other
        // location is checked.
        boolean bool = false;
        File file = null;
        File file2 = null;
        try {
            file = new File("/system/bin/su");
            file2 = new File("/system/xbin/su");
            if ((file == null || !file.exists()) && (file2 == null || !file2.exists())) {
            } else {
                bool = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bool;
    }

    public static String getUid() {
        // Loads the stored user records from the "userdata" folder given by MzwDirManager and
        // returns the first record's uid, or "" when there are none.
        File dir = MzwDirManager.getMzwDataDir("userdata");
        UserDataStore store = new UserDataStore(dir.getAbsolutePath());
        List<UserData> datas = store.loadUserDatas();
        if (datas.isEmpty()) {
            return "";
        } else {
            return datas.get(0).uid;
        }
    }

    public static String getUserName() {
        // Same lookup as getUid, returning the first record's userName.
        File dir = MzwDirManager.getMzwDataDir("userdata");
        UserDataStore store = new UserDataStore(dir.getAbsolutePath());
        List<UserData> datas = store.loadUserDatas();
        if (datas.isEmpty()) {
            return "";
        } else {
            return datas.get(0).userName;
        }
    }

    /**
     * 获取手机的IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this call throws a SecurityException, and the catch below
            // returns "1".
            String imei = telephonyManager.getDeviceId();
            // "1" is the sentinel for no IMEI and getImei2 compares against it, so an empty or
            // all-zero id takes the same path.
            if (TextUtils.isEmpty(imei) || "000000000000000".equals(imei)) {
                imei = "1";
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "1";
    }

    public static String getImei2(Context context) {
        String imei = "1";
        FileInputStream fis = null;
        FileOutputStream fos = null;
        byte[] buffer;
        // The system IMEI is asked for only when the permission is granted; otherwise imei stays
        // at the "1" sentinel.
        if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            imei = getImei(context);
        }
        // Fallback: reuse an id saved as "data/.systeimei" under Utils.getRootDirPath, or create
        // one with getIMEI and save it, so the same made-up IMEI comes back across runs.
        if (imei.equals("1")) {
            File file = null;
            try {
                String imeiPath = Utils.getRootDirPath(context) + "/data/.systeimei";
                file = new File(imeiPath);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    buffer = new byte[(int) file.length()];
                    fis.read(buffer);
                    imei = new String(buffer, "UTF-8");
                } else {
                    // getIMEI always returns 15 digits, so this check passes and the file is
                    // written on the first fallback call.
                    imei = getIMEI();
                    if (!TextUtils.isEmpty(imei)) {
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        fos.write(imei.getBytes("UTF-8"));
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Errors are swallowed; if saving fails after generation, the new id is still
                // returned, but another one is made on the next call.
                Utils.closeCloseable(fos);
                Utils.closeCloseable(fis);
            }
        }
        return imei;
    }

    /**
     * Builds a 15-digit IMEI-shaped string: two random 7-digit numbers from 1000000 to 9999999
     * give 14 digits, and a Luhn check digit is appended.
     */
    private static String getIMEI() {
        // imei由15位的十进制数组成。其中前六位是 TAC，紧接着的两位是 FAC，再接着六位 SNR， 最后一位 SP。
        StringBuffer buf = new StringBuffer();
        // 随机七位
        int randomSix = 0;
        // 随机七位二
        int randomSixSed = 0;
        // 奇数加和
        int oddSum = 0;
        // 奇数变长数字X (2的倍数和)
        int oddLength = 0;
        // 加和的个位
        int op;
        // 校验位
        int ep;
        // 存储数组
        int[] digitalTable = null;
        randomSix = new Random().nextInt(9000000) + 1000000;
        randomSixSed = new Random().nextInt(9000000) + 1000000;
        buf.append(randomSix).append(randomSixSed);
        digitalTable = new int[buf.length()];
        char[] strTable = buf.toString().toCharArray();
        for (int i = 0; i < strTable.length; i++) {
            digitalTable[i] = Integer.parseInt(strTable[i] + "");
        }
        for (int i = 0; i < digitalTable.length; i++) {
            // Digits at odd indexes (2nd, 4th, ...) are doubled and the digits of the result
            // summed, so 7 becomes 14 and adds 1 + 4 = 5; digits at even indexes are added as they
            // are.
            if (i % 2 != 0) {
                oddLength = oddLength + digitalTable[i] * 2 / 10
                        + digitalTable[i] * 2 % 10;
            } else {
                oddSum = oddSum + digitalTable[i];
            }
        }
        int sum = oddLength + oddSum;
        op = sum % 10;
        // The check digit brings the total to a multiple of 10. With 1000000 twice the digits are
        // 10000001000000; index 0 adds 1, index 7 doubles to 2, and the sum 3 needs 7, giving
        // 100000010000007.
        if (op != 0) {
            ep = 10 - op;
        } else {
            ep = 0;
        }
        buf.append(ep);
        return buf.toString();
    }

    /**
     * 获取本机IP地址
     */
    public static String getLocalIpAddress()
    {
        // Returns the first non-loopback address in interface order, which may be IPv4 or IPv6;
        // null when none is found or a SocketException occurs.
        String ipaddress = null;
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();)
                {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress())
                    {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        }
        catch (SocketException e)
        {
        }
        return ipaddress;
    }

    /**
     * 获取手机Mac地址
     */
    public static String getMacAddress(Context context) {
        // Lookup order: static field, then the "/data/.systemmac" file under Utils.getSDKDirs,
        // then the Wi-Fi connection info, whose non-empty address is saved to that file.
        if (!TextUtils.isEmpty(Mac)) {
            return Mac;
        }

        FileInputStream fin = null;
        FileOutputStream fout = null;
        byte[] buffer;
        try {
            String macPath = Utils.getSDKDirs(context).getAbsolutePath() + "/data/.systemmac";
            File file = new File(macPath);
            if(file.exists()){
                fin = new FileInputStream(file);
                buffer = new byte[(int) file.length()];
                fin.read(buffer);
                Mac = new String(buffer, "UTF-8");
            } else{
                // The Wi-Fi service is taken from the application context rather than from the
                // passed context.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    Mac =  wifiInfo.getMacAddress();
                    if(!TextUtils.isEmpty(Mac)){
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        fout = new FileOutputStream(file);
                        fout.write(Mac.getBytes("UTF-8"));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure returns null, though Mac may already hold a value read before the
            // failure, and later calls then return that value.
            return null;
        } finally {
            Utils.closeCloseable(fout);
            Utils.closeCloseable(fin);
        }
        return Mac;
    }

    /**
     * 获取唯一标识符
     */
    public static String getUniqueID(Context context) {
        // Uses "/data/.systemid" under Utils.getRootDirPath; when the file is absent, a random
        // UUID is generated and saved, so the id lasts as long as that file.
        if (!TextUtils.isEmpty(UniqueID)) {
            return UniqueID;
        }
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            String idPath = Utils.getRootDirPath(context) + "/data/.systemid";
            File file = new File(idPath);
            if(file.exists()){
                fin = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];
                fin.read(buffer);
                UniqueID = new String(buffer, "UTF-8");
            } else{
                UniqueID = UUID.randomUUID().toString();
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                fout = new FileOutputStream(file);
                fout.write(UniqueID.getBytes("UTF-8"));
            }
        } catch (Throwable e) {
        } finally {
            // Read and write errors are swallowed above, so a UUID that could not be saved is
            // still returned and cached for this process; "" comes back only when closing a stream
            // throws.
            try {
                Utils.closeCloseable(fout);
                Utils.closeCloseable(fin);
            } catch (Throwable e) {

                e.printStackTrace();
                return "";
            }
        }
        return UniqueID;
    }

    /**
     * 获取根目录
     */
    public static String getRootDirPath(Context context) {
        // Returns the external storage root when it is mounted writable. Otherwise it returns a
        // "stasdk" folder in the app's own files folder.
        if (isSDCardMounted() && Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return context.getFilesDir().getAbsolutePath() + "/stasdk/";
        }
    }

    /**
     * 获取根目录
     */
    public static String getMzwRootDirPath(Context context) {
        // Same choice as getRootDirPath, but the internal fallback folder is "mzwsdk".
        if (isSDCardMounted() && Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return context.getFilesDir().getAbsolutePath() + "/mzwsdk/";
        }
    }

    public static String getCps(Context context) {
        String cps = "mzw";
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null) {
            // A missing or empty "cps" entry gives the default "mzw" below.
            cps = info.metaData.getString("cps");
        }
        return cps == null || cps.isEmpty() ? "mzw" : cps;
    }

    /**
     * 获取版本号
     *
     * @return version code
     */
    public static int getVersionCode(Context context) {
        // 0 is returned when the package cannot be found.
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取用户的国家
     */
    public static String getCountry() {
        // Falls back to the three-letter code when the locale has no two-letter country.
        String country = Locale.getDefault().getCountry();
        if(TextUtils.isEmpty(country)){
            country = Locale.getDefault().getISO3Country();
        }
        return country;
    }

    /**
     * 获取手机号
     */
    public static String getMobileNumber(Context context) {
    	if(DeviceUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")){
    		TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null number becomes "", and every "+86" in it is removed, so a number given as
            // "+86" and its digits comes back as just those digits.
            String result = tm.getLine1Number();
            if (result == null || TextUtils.isEmpty(result)) {
                result = "";
            }

            if (!TextUtils.isEmpty(result)) {
                result = result.replaceAll("\\+86", "");
            }
            return result;
    	}
    	
        // Without READ_PHONE_STATE no telephony call is made and "" is returned.
        return "";
    }

    /**
     * 获取是否有加速度传感器
     */
    public static int supportSensor(Context ctx) {
        // Returns 1 when an accelerometer is present and 0 when it is not.
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensor == null ? 0 : 1;
    }

    /**
     * 检查权限
     * @return true if has this permission, false if no
     */
    public static boolean checkPermission(Context context, String permission) {
        // Checks the permission for this app's own package through PackageManager.
        PackageManager pm = context.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName());
    }

    public static String getSDKVersion(Context context){
        String version="0";
        if (context != null) {
            // Looks up a raw resource named "version" in the app package and returns its first
            // line; "0" is returned only when context is null, and an empty resource gives null
            // from readLine.
            int resourceId = context.getResources().getIdentifier("version" , "raw",
                    context.getPackageName());
            InputStream in = context.getResources().openRawResource(resourceId);
            if(in != null){
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(in));
                    version =  reader.readLine();// 读取第一行
                } catch (Exception e) {

                } finally{
                    try {
                        in.close();//资源回收
                    } catch (IOException e) {
                    }
                }
            }
        }
        return version;
    }
}
