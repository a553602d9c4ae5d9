/*
 * Discovers the device's storage volumes and reports their sizes, using two approaches.
 * getStorages and getAllStorages parse /proc/mounts, group mount points by device, and classify
 * each as INTERNAL, EXTERNAL or USB. getAllStorages also drops duplicate mounts by writing a "pf"
 * marker file into each accepted mount root. initStorageVolume reads the platform's volume list
 * through reflection and caches the in_sd and ex_sd entries in voldList, which the directory
 * getters fill on first use. The remaining helpers turn StatFs block counts into byte totals, and
 * return 0 when a path cannot be queried.
 */
package com.rensano.stasdk.resource.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds only static members and shared static state; the private constructor keeps it from being
 * instantiated.
 */
public final class StorageHelper {
	/**
	 * Set once by the static block to the first path segment of the external storage directory,
	 * and used by both /proc/mounts parsers as a gate.
	 */
	private static String STORAGES_ROOT;
	public static long VOLUME_ABS_BETWEEN_ROM_AND_INNERSD = 500000 * 1000L;
	/**
	 * API-level thresholds, compared against the running SDK version before the reflective
	 * volume-list path is used.
	 */
	public static int MIN_APILEVEL_GET_SPACE = 9;
	public static int MIN_APILEVEL_GET_VOLUMELIST = 14;
	/**
	 * Cache keyed by IN_SD and EX_SD, replaced wholesale by each initStorageVolume call; the
	 * private directory getters fill it when it is null or empty.
	 */
	private static Map<String, StorageDirectory> voldList;
	private static String IN_SD = "in_sd";
	private static String EX_SD = "ex_sd";
	/**
	 * Set by initStorageVolume: true only when both entries were found and their map slots were
	 * swapped.
	 */
	private static boolean have2SpaceAndDefaultSdIsExsd;
	/**
	 * Only platform volumes whose reflected mStorageId equals one of these two ids are kept by
	 * initStorageVolume.
	 */
	private static int EX_SD_ID = 1 << 17 | 1;
	private static int IN_SD_ID = 1 << 16 | 1;

	/**
	 * Mount lines whose first field exactly equals one of these names are skipped.
	 */
	private static final String[] AVOIDED_DEVICES = { "rootfs", "tmpfs", "dvpts", "proc", "sysfs", "none" };

	/**
	 * Matched against whole path segments of the mount point by pathContainsDir, not against
	 * substrings.
	 */
	private static final String[] AVOIDED_DIRECTORIES = { "obb", "asec", "secure", "private" };

	/**
	 * Mount lines whose third field, the filesystem type, exactly equals one of these are skipped.
	 */
	private static final String[] DISALLOWED_FILESYSTEMS = { "tmpfs", "rootfs", "romfs", "devpts", "sysfs", "proc",
			"cgroup", "debugfs" };

	static {
		// Example: "/storage/emulated/0" has its next separator at index 8, giving "/storage/"; a
		// path like "/sdcard" has none, giving "/".
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		int index = path.indexOf(File.separatorChar, 1);
		if (index != -1) {
			STORAGES_ROOT = path.substring(0, index + 1);
		} else {
			STORAGES_ROOT = File.separator;
		}
	}

	private StorageHelper() {

	}

	/**
	 * Returns false when storage is mounted read-only, when the test directory cannot be written
	 * or read, when any Throwable occurs, or when the reported total size is not positive.
	 */
	public static boolean isEnvironmentAvailable() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return false;
		}
		// The ".rwtest" directory is created in the storage root and is not removed afterwards.
		File theFolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), ".rwtest");
		try {
			theFolder.mkdirs();
			if (!theFolder.canWrite()) {
				return false;
			}
			if (!theFolder.canRead()) {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}
		long total = getTotalMemorySize(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (total <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Multiplies block size by block count through BigDecimal, then narrows with longValue; any
	 * Throwable, such as an unreadable path, yields 0.
	 */
	public static long getTotalMemorySize(String filePath) {
		try {
			StatFs stat = new StatFs(filePath);
			BigDecimal blockSize = new BigDecimal(stat.getBlockSize());
			BigDecimal totalBlocks = new BigDecimal(stat.getBlockCount());
			return blockSize.multiply(totalBlocks).longValue();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Builds the volume list from /proc/mounts. The external storage directory is placed first, or
	 * is synthesized when no parsed mount matches it. USB-typed volumes are kept only when
	 * includeUsb is true.
	 */
	public static List<StorageVolume> getStorages(boolean includeUsb) {
		Map<String, List<StorageVolume>> volumesByDevice = new HashMap<String, List<StorageVolume>>();
		// When STORAGES_ROOT is "/", the mounts file is not read, the map stays empty, and only
		// the synthesized external volume is returned.
		if (!StorageHelper.STORAGES_ROOT.equals(File.separator)) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/proc/mounts"));
				String l = null;
				while ((l = reader.readLine()) != null) {
					// Cheap pre-filter: a line must mention "fat", "/mnt" or "/storage" before it
					// is tokenized.
					if (!l.contains("fat") && !l.contains("/mnt") && !l.contains("/storage")) {
						continue;
					}
					// Fields are read in /proc/mounts order: device, mount point, filesystem type,
					// then mount options.
					StringTokenizer tokens = new StringTokenizer(l, " ");
					String device = tokens.nextToken();
					if (arrayContains(AVOIDED_DEVICES, device)) {
						continue;
					}
					String mountPoint = tokens.nextToken();
					if (pathContainsDir(mountPoint, AVOIDED_DIRECTORIES)) {
						continue;
					}
					String fileSystem = tokens.nextToken();
					if (arrayContains(DISALLOWED_FILESYSTEMS, fileSystem)) {
						continue;
					}
					File file = new File(mountPoint);
					// A mount point must be both readable and searchable by this process to be
					// listed.
					if (!file.canRead() || !file.canExecute()) {
						continue;
					}
					// Groups mount points by device, so one device mounted at several places
					// yields one list.
					List<StorageVolume> volumes = volumesByDevice.get(device);
					if (volumes == null) {
						volumes = new ArrayList<StorageVolume>(3);
						volumesByDevice.put(device, volumes);
					}
					StorageVolume volume = new StorageVolume(device, file, fileSystem);
					// The first "rw" or "ro" option decides mReadOnly; if neither appears, it
					// keeps its default of false.
					StringTokenizer options = new StringTokenizer(tokens.nextToken(), ",");
					while (options.hasMoreTokens()) {
						String token = options.nextToken();
						if (token.equals("rw")) {
							volume.mReadOnly = false;
							break;
						} else if (token.equals("ro")) {
							volume.mReadOnly = true;
							break;
						}
					}
					volumes.add(volume);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		File externalStorageDirectory = Environment.getExternalStorageDirectory();

		boolean isSameFileSystem = false;
		List<StorageVolume> volumes = new ArrayList<StorageVolume>();

		Set<Entry<String, List<StorageVolume>>> entryset = volumesByDevice.entrySet();
		for (Entry<String, List<StorageVolume>> entry : entryset) {
			List<StorageVolume> v = entry.getValue();
			// A device with one mount is always offered. For a device with several mounts, mounts
			// are offered in order until the one equal to the external directory, which goes to
			// the front and ends that device's loop.
			if (v.size() == 1) {
				StorageVolume volume = v.get(0);
				boolean isExt = volume.file.equals(externalStorageDirectory);
				isSameFileSystem |= isExt;
				setTypeAndAdd(volumes, volume, includeUsb, isExt);
			} else {
				for (int i = 0, size = v.size(); i < size; i++) {
					StorageVolume volume = v.get(i);
					if (volume.file.equals(externalStorageDirectory)) {
						setTypeAndAdd(volumes, volume, includeUsb, true);
						isSameFileSystem = true;
						break;
					} else {
						setTypeAndAdd(volumes, volume, includeUsb, false);
					}
				}
			}
		}
		// No parsed mount matched the external directory, so one is built from Environment and
		// inserted at index 0.
		if (!isSameFileSystem) {
			StorageVolume volume = new StorageVolume("", externalStorageDirectory, "UNKNOWN");
			volume.mEmulated = Environment.isExternalStorageEmulated();
			// volume.file was built from this same directory, so the test holds and mEmulated ends
			// true; mType below is then INTERNAL.
			if (volume.file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				volume.mEmulated |= true;
			}
			volume.mType = volume.mEmulated ? StorageVolume.Type.INTERNAL : StorageVolume.Type.EXTERNAL;
			volume.mRemovable = Environment.isExternalStorageRemovable();
			volume.mReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
			volumes.add(0, volume);
		}

		return volumes;
	}

	/**
	 * Available blocks times block size, computed like getTotalMemorySize, with 0 on any
	 * Throwable.
	 */
	public static long getAvailableMemorySize(String filePath) {
		try {
			StatFs stat = new StatFs(filePath);
			BigDecimal avaBlock = new BigDecimal(stat.getAvailableBlocks());
			BigDecimal blockSize = new BigDecimal(stat.getBlockSize());
			return avaBlock.multiply(blockSize).longValue();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Same total as getTotalMemorySize, but computed as a plain long product and returning 0 only
	 * when an Exception is thrown.
	 */
	public static long getAllSize(String path) {
		long blockSize = 0;
		long blockCount = 0;
		StatFs statFs = null;
		try {
			File pathFile = new File(path);
			statFs = new StatFs(pathFile.getPath());
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getBlockCount();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return blockSize * blockCount;
	}

	/**
	 * Available-space counterpart of getAllSize, with 0 on any Exception.
	 */
	public static long getAvailableSize(String path) {
		long blockSize = 0;
		long blockCount = 0;
		StatFs statFs = null;
		try {
			File pathFile = new File(path);
			statFs = new StatFs(pathFile.getPath());
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getAvailableBlocks();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return blockSize * blockCount;
	}

	/**
	 * True only on API 14 and up, when both the ex_sd and in_sd directories resolve and each
	 * reports a nonzero total.
	 */
	public static boolean have2Space(Context context) {
		if (Build.VERSION.SDK_INT >= MIN_APILEVEL_GET_VOLUMELIST) {
			StorageDirectory exsd = getExStorageDirectory(context);
			StorageDirectory insd = getInnerStorageDirectory(context);
			return insd != null && exsd != null && insd.getTotal() != 0 && exsd.getTotal() != 0;
		} else {
			return false;
		}
	}

	@Deprecated
	public static long getAllExternalMemorySize() {
		// Returns 0 unless the state is MEDIA_MOUNTED; there is no try block, so a StatFs failure
		// propagates to the caller.
		if (isSDCardMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			int totalBlocks = stat.getBlockCount();
			// The int block count is widened to long by the multiplication, so the product is
			// computed in long.
			return blockSize * totalBlocks;
		} else {
			return 0;
		}
	}

	@Deprecated
	public static long getAvailableExternalMemorySize() {
		if (isSDCardMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return blockSize * availableBlocks;
		} else {
			return 0;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static StorageDirectory getExStorageDirectory(Context context, boolean deep) {
		// The deep flag does not affect the result. On API 14 and up the cached ex_sd entry is
		// used; otherwise sizes come from the primary external directory.
		if (Integer.parseInt(Build.VERSION.SDK) >= MIN_APILEVEL_GET_VOLUMELIST) {
			return getExStorageDirectory(context);
		}
		return getStorageDirectory(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * Fills path and sizes, with used = total - available. A path StatFs cannot read gives
	 * all-zero sizes; storageId and removable keep their defaults.
	 */
	public static StorageDirectory getStorageDirectory(String path) {
		StorageDirectory storageDirectory = new StorageDirectory();
		long total = getTotalMemorySize(path);
		long available = getAvailableMemorySize(path);
		storageDirectory.setPath(path);
		storageDirectory.setUsed(total - available);
		storageDirectory.setUnused(available);
		storageDirectory.setTotal(total);
		return storageDirectory;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Map<String, StorageDirectory> initStorageVolume(Context context) {
		voldList = new HashMap<String, StorageDirectory>();
		try {
			StorageManager storageManager = (StorageManager)context.getSystemService("storage");
			Method method = storageManager.getClass().getDeclaredMethod("getVolumeList");
			method.setAccessible(true);

			// getVolumeList is invoked reflectively; each element is a platform volume object read
			// through its private fields.
			Object[] paths = (Object[])method.invoke(storageManager);
			StorageDirectory storageInner = null;
			StorageDirectory storageEx = null;
			for (Object vol : paths) {
				Field id_ = vol.getClass().getDeclaredField("mStorageId");
				Field removable_ = vol.getClass().getDeclaredField("mRemovable");
				Field path_ = vol.getClass().getDeclaredField("mPath");
				Field allowMassStorage_ = vol.getClass().getDeclaredField("mAllowMassStorage");

				id_.setAccessible(true);
				removable_.setAccessible(true);
				path_.setAccessible(true);
				allowMassStorage_.setAccessible(true);

				int id = (Integer)id_.get(vol);
				Method toString_ = vol.getClass().getMethod("toString");
				toString_.setAccessible(true);

				// Volumes with any other id are skipped before their path is read.
				if (id != IN_SD_ID && id != EX_SD_ID) {
					continue;
				}
				Boolean removable = (Boolean)removable_.get(vol);
				Boolean allowMassStorage = (Boolean)removable_.get(vol);
				String path;
				// mPath is read as either a File or a String, whichever the platform object holds.
				if (path_.get(vol) instanceof File) {
					path = ((File)path_.get(vol)).getPath();
				} else {
					path = (String)path_.get(vol);
				}

				// A matching volume whose path does not exist ends the whole scan, so later
				// volumes are not examined.
				if (isPathExists(path)) {
					if (id == IN_SD_ID) {
						storageInner = new StorageDirectory();
						storageInner.setPath(path);
						storageInner.setRemovable(removable);
						storageInner.setStorageId(id);

						voldList.put(IN_SD, storageInner);

					} else if (id == EX_SD_ID || allowMassStorage) {
						storageEx = new StorageDirectory();
						storageEx.setPath(path);
						storageEx.setRemovable(removable);
						storageEx.setStorageId(id);

						voldList.put(EX_SD, storageEx);
					}
				} else {
					// Stop scanning at the first known volume whose path is missing
					break;
				}
			}

			// When the non-removable volume carries the EX_SD id and the removable one the IN_SD
			// id, the two map entries are swapped. Each StorageDirectory keeps its original
			// storageId, so after a swap the EX_SD entry holds IN_SD_ID.
			if (storageEx != null && storageInner != null) {
				// Example: a non-removable ex_sd volume and a removable in_sd volume are swapped,
				// so EX_SD then maps to the removable one.
				if (storageEx.removable == false && storageInner.removable == true) {
					have2SpaceAndDefaultSdIsExsd = true;
					voldList.put(EX_SD, storageInner);
					voldList.put(IN_SD, storageEx);
				} else {
					have2SpaceAndDefaultSdIsExsd = false;
				}
			} else {
				have2SpaceAndDefaultSdIsExsd = false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
		return voldList;
	}

	private static boolean isPathExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private static StorageDirectory getExStorageDirectory(Context context) {
		if (voldList == null || voldList.size() == 0) {
			if (Build.VERSION.SDK_INT >= MIN_APILEVEL_GET_VOLUMELIST)
				initStorageVolume(context);
		}

		File file = null;
		if (Build.VERSION.SDK_INT >= MIN_APILEVEL_GET_VOLUMELIST) {
			// On API 14 and up, the cache is filled just above, so voldList is non-null here
			// unless a concurrent call replaced it.
			StorageDirectory vol = voldList.get(EX_SD);
			if (vol == null || TextUtils.isEmpty(vol.getPath())) {
				file = null;
			} else {
				file = new File(vol.getPath());
			}
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		StorageDirectory storageDirectory;
		if (file == null || file.getTotalSpace() == 0) {
			storageDirectory = null;
		} else {
			storageDirectory = getStorageDirectory(file.getAbsolutePath());
		}
		return storageDirectory;
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only or absent media, or an Exception, give false.
	 */
	public static boolean isSDCardMounted() {
		try {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parses /proc/mounts like getStorages, but offers every mount of each device. Duplicate
	 * storage is removed through "pf" marker files instead of by stopping at the external
	 * directory.
	 */
	public static List<StorageVolume> getAllStorages(boolean includeUsb) {
		Map<String, List<StorageVolume>> volumesByDevice = new HashMap<String, List<StorageVolume>>();
		if (!StorageHelper.STORAGES_ROOT.equals(File.separator)) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/proc/mounts"));
				String l = null;
				while ((l = reader.readLine()) != null) {
					if (!l.contains("fat") && !l.contains("/mnt") && !l.contains("/storage")) {
						continue;
					}
					StringTokenizer tokens = new StringTokenizer(l, " ");
					String device = tokens.nextToken();
					if (arrayContains(AVOIDED_DEVICES, device)) {
						continue;
					}
					String mountPoint = tokens.nextToken();
					if (pathContainsDir(mountPoint, AVOIDED_DIRECTORIES)) {
						continue;
					}
					String fileSystem = tokens.nextToken();
					if (arrayContains(DISALLOWED_FILESYSTEMS, fileSystem)) {
						continue;
					}
					File file = new File(mountPoint);
					if (!file.canRead() || !file.canExecute()) {
						continue;
					}
					List<StorageVolume> volumes = volumesByDevice.get(device);
					if (volumes == null) {
						volumes = new ArrayList<StorageVolume>(3);
						volumesByDevice.put(device, volumes);
					}
					StorageVolume volume = new StorageVolume(device, file, fileSystem);
					StringTokenizer options = new StringTokenizer(tokens.nextToken(), ",");
					while (options.hasMoreTokens()) {
						String token = options.nextToken();
						if (token.equals("rw")) {
							volume.mReadOnly = false;
							break;
						} else if (token.equals("ro")) {
							volume.mReadOnly = true;
							break;
						}
					}
					volumes.add(volume);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// Clear stale marker files so every mount point is checked afresh
		Iterator<Entry<String, List<StorageVolume>>> itt = volumesByDevice.entrySet().iterator();
		while (itt.hasNext()) {
			List<StorageVolume> v = itt.next().getValue();
			Iterator<StorageVolume> in = v.iterator();
			while (in.hasNext()) {
				// The marker named "pf" sits in each mount root; deleting it first means only
				// markers written during this call can cause a skip.
				File marker = new File(in.next().file, "pf");
				Log.i("kyx_file", "file:" + marker.getAbsolutePath());
				if (marker.exists()) {
					marker.delete();
				}
			}
		}

		File externalStorageDirectory = Environment.getExternalStorageDirectory();

		boolean isSameFileSystem = false;
		List<StorageVolume> volumes = new ArrayList<StorageVolume>();

		Set<Entry<String, List<StorageVolume>>> entryset = volumesByDevice.entrySet();
		for (Entry<String, List<StorageVolume>> entry : entryset) {
			List<StorageVolume> v = entry.getValue();
			if (v.size() == 1) {
				StorageVolume volume = v.get(0);
				boolean isExt = volume.file.equals(externalStorageDirectory);
				isSameFileSystem |= isExt;
				setTypeAndAddFilter(volumes, volume, includeUsb, isExt);
			} else {
				// All mounts of a multi-mount device are offered; setTypeAndAddFilter discards any
				// whose storage already holds a marker.
				for (int i = 0, size = v.size(); i < size; i++) {
					StorageVolume volume = v.get(i);
					if (volume.file.equals(externalStorageDirectory)) {
						setTypeAndAddFilter(volumes, volume, includeUsb, true);
						isSameFileSystem = true;
					} else {
						setTypeAndAddFilter(volumes, volume, includeUsb, false);
					}
				}
			}
		}
		if (!isSameFileSystem) {
			StorageVolume volume = new StorageVolume("", externalStorageDirectory, "UNKNOWN");
			volume.mEmulated = Environment.isExternalStorageEmulated();
			if (volume.file.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				volume.mEmulated |= true;
			}
			volume.mType = volume.mEmulated ? StorageVolume.Type.INTERNAL : StorageVolume.Type.EXTERNAL;
			volume.mRemovable = Environment.isExternalStorageRemovable();
			volume.mReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
			volumes.add(0, volume);
		}

		return volumes;
	}

	@TargetApi(14)
	private static StorageDirectory getInnerStorageDirectory(Context context) {
		// Unlike the ex_sd getter, there is no API-level check before initializing; the public
		// wrapper and have2Space apply it first.
		if (voldList == null || voldList.size() == 0) {
			initStorageVolume(context);
		}
		// An entry with an empty path is returned as cached, without sizes. Otherwise a fresh
		// StorageDirectory with current sizes is returned, and the cache is left unchanged.
		StorageDirectory vol = voldList.get(IN_SD);
		if (vol != null && !TextUtils.isEmpty(vol.getPath())) {
			vol = getStorageDirectory(vol.getPath());
		}

		return vol;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static StorageDirectory getInnerStorageDirectory(Context context, boolean deep) {
		// The deep flag is unused. Below API 14, the primary external directory stands in for the
		// inner one.
		if (Integer.parseInt(Build.VERSION.SDK) >= MIN_APILEVEL_GET_VOLUMELIST) {
			return getInnerStorageDirectory(context);
		}
		return getStorageDirectory(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * If a mount already holds a "pf" marker, it is skipped; otherwise a marker is written before
	 * the USB check, so excluded USB mounts are marked too. If one storage appears under two mount
	 * points, the second sees the first one's marker. A failed write leaves no marker, so no later
	 * duplicate is filtered.
	 */
	private static void setTypeAndAddFilter(List<StorageVolume> volumes, StorageVolume volume, boolean includeUsb, boolean first) {
		StorageVolume.Type type = resolveType(volume);
		if (samePathFilter(volume.file.getAbsolutePath())) {
			return;
		}
		writeSamePathMarker(volume.file.getAbsolutePath());
		if (includeUsb || type != StorageVolume.Type.USB) {
			volume.mType = type;
			// The external directory takes the platform's removable flag; any other mount counts
			// as removable unless typed INTERNAL.
			volume.mRemovable = volume.file.equals(Environment.getExternalStorageDirectory()) ? Environment
					.isExternalStorageRemovable() : type != StorageVolume.Type.INTERNAL;
			volume.mEmulated = type == StorageVolume.Type.INTERNAL;
			// first is true for the mount matching the external directory, which keeps it at index
			// 0.
			if (first) {
				volumes.add(0, volume);
			} else {
				volumes.add(volume);
			}
		}
	}

	/**
	 * Same classification as setTypeAndAddFilter, without marker files.
	 */
	private static void setTypeAndAdd(List<StorageVolume> volumes, StorageVolume volume, boolean includeUsb, boolean first) {
		StorageVolume.Type type = resolveType(volume);
		if (includeUsb || type != StorageVolume.Type.USB) {
			volume.mType = type;
			volume.mRemovable = volume.file.equals(Environment.getExternalStorageDirectory()) ? Environment
					.isExternalStorageRemovable() : type != StorageVolume.Type.INTERNAL;
			volume.mEmulated = type == StorageVolume.Type.INTERNAL;
			if (first) {
				volumes.add(0, volume);
			} else {
				volumes.add(volume);
			}
		}
	}

	private static boolean samePathFilter(String path) {
		File file = new File(path, "pf");
		return file.exists();
	}

	// Writes a marker file so the same storage seen under another mount point is skipped
	private static void writeSamePathMarker(String path) {
		// Writes the single byte 0x31; any failure while opening or writing is swallowed.
		File file = new File(path, "pf");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(new byte[] { 0x31 });
		} catch (Throwable e) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The external directory is checked first, so it is always INTERNAL. Example:
	 * "/mnt/usb_storage" contains "usb" in any case and becomes USB; everything else is EXTERNAL.
	 */
	private static StorageVolume.Type resolveType(StorageVolume volume) {
		if (volume.file.equals(Environment.getExternalStorageDirectory())) {
			return StorageVolume.Type.INTERNAL;
		}
		if (containsIgnoreCase(volume.file.getAbsolutePath(), "usb")) {
			return StorageVolume.Type.USB;
		}
		return StorageVolume.Type.EXTERNAL;
	}

	/**
	 * A mount-point record. Type, removable, emulated and read-only are set by the helper methods,
	 * not by the constructor, and stay null or false until then.
	 */
	public static final class StorageVolume {

		public static enum Type {
			INTERNAL, EXTERNAL, USB
		}
		private boolean mEmulated;
		private boolean mReadOnly;
		private boolean mRemovable;
		private StorageVolume.Type mType;
		public final File file;
		public final String fileSystem;
		public final String device;

		StorageVolume(String device, File file, String fileSystem) {
			this.device = device;
			this.file = file;
			this.fileSystem = fileSystem;
		}

		public StorageVolume.Type getType() {
			return mType;
		}

		public boolean isRemovable() {
			return mRemovable;
		}

		public boolean isEmulated() {
			return mEmulated;
		}

		public boolean isReadOnly() {
			return mReadOnly;
		}

		@Override
		public int hashCode() {
			// Identity rests on file alone, matching equals, so two records for one path are equal
			// whatever their flags.
			return 31 + (file == null ? 0 : file.hashCode());
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			StorageVolume other = (StorageVolume)obj;
			if (file == null) {
				if (other.file != null) {
					return false;
				}
			} else if (!file.equals(other.file)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			// Example: "/storage/sdcard1 rw EXTERNAL R vfat" for a writable, removable,
			// non-emulated external volume.
			return file.getAbsolutePath() + (mReadOnly ? " ro " : " rw ") + mType
					+ (mRemovable ? " R " : "") + (mEmulated ? " E " : "") + fileSystem;
		}
	}

	/**
	 * Exact equals match; elements must be non-null, which holds for the constant arrays passed
	 * here.
	 */
	private static <T> boolean arrayContains(T[] a, T v) {
		for (T o : a) {
			if (o.equals(v)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits on the separator and compares whole segments: "/mnt/secure/asec" matches "secure",
	 * while "/mnt/securefolder" matches nothing.
	 */
	private static boolean pathContainsDir(String path, String[] patterns) {
		StringTokenizer st = new StringTokenizer(path, File.separator);
		while (st.hasMoreElements()) {
			String t = st.nextToken();
			for (String s : patterns) {
				if (t.equals(s)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries each start offset up to str.length() - len. A longer searchStr makes max negative and
	 * returns false, and an empty searchStr matches at offset 0.
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		int len = searchStr.length();
		int max = str.length() - len;
		for (int i = 0; i <= max; i++) {
			if (str.regionMatches(true, i, searchStr, 0, len)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mutable size holder in bytes. When built by getStorageDirectory, used plus unused equals
	 * total.
	 */
	public static class StorageDirectory {
		private long total;
		private long used;
		private long unused;
		private String path;
		private int storageId;
		private boolean removable;

		public boolean isRemovable() {
			return removable;
		}

		public void setRemovable(boolean removable) {
			this.removable = removable;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public int getStorageId() {
			return storageId;
		}

		public void setStorageId(int storageId) {
			this.storageId = storageId;
		}

		public long getTotal() {
			return total;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		public long getUsed() {
			return used;
		}

		public void setUsed(long used) {
			this.used = used;
		}

		public long getUnused() {
			return unused;
		}

		public void setUnused(long unused) {
			this.unused = unused;
		}

	}
}
