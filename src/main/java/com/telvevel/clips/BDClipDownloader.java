/*
 * Downloads trailer clips for the current disc from a BD-Live server into the binding unit
 * directory and registers each finished file with the VFS. Callers queue a clip id, folder and
 * ClipInfo with addToDownloadQueue, then start() runs run() on its own thread. For each clip,
 * run() reads the clip's .bdl listing and resolves the media file URL from a comma field. It then
 * either downloads the file fully or resumes it with an HTTP Range request. The stopped flag is
 * polled between chunks and between clips, remoteSize carries the size found by
 * checkPartialDownload into resumeDownloadFile, and trailerFolder must be set before any
 * buildUpdateURL call.
 */
package com.telvevel.clips;

import com.telvevel.media.MiscUtility;
import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;
import com.telvevel.bdlive.menu.BDLiveDownloader;
import com.telvevel.ui.LayoutManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.bluray.storage.StorageManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

public class BDClipDownloader implements Runnable {
	/**
	 * Holds the last file name read from a .bdl listing; it starts as the literal text "null",
	 * which fetchFileName returns if no listing has been read yet.
	 */
	public String fileName = "null";
	public String clipId;
	public String clipName;
	public LayoutManager downloadManager;
	/**
	 * Static, so every instance and the static helpers share the directory set by the most recent
	 * initBindingUnitDir call.
	 */
	static private String bindingUnitDir;
	private String filePath = null;
	private volatile Thread downloadThread;
	/**
	 * These three Vectors are parallel: entry i of each describes the same queued clip, and run()
	 * reads them all at the same index.
	 */
	private Vector downloadQueue = new Vector();
	private Vector clipList = new Vector();
	private Vector trailerFolderList = new Vector();
	/**
	 * The ClipInfo run() is working on; the download methods update its progress and downloading
	 * flag.
	 */
	private ClipInfo currentClip;
	/**
	 * Last folder segment of every URL built by buildUpdateURL, so it must be set for the right
	 * clip before that call.
	 */
	private String trailerFolder;
	private boolean running = false;
	/**
	 * Polled by the download thread between clips and between 4096-byte chunks; volatile so a
	 * stop() from another thread is seen there.
	 */
	private volatile boolean stopped = false;
	/**
	 * Set by checkPartialDownload or didFileFinishDownloading: -1 when local and remote sizes
	 * matched, otherwise the remote length, which resumeDownloadFile uses as the progress total.
	 */
	private int remoteSize = -1;

	public BDClipDownloader(LayoutManager lm, String discId, String bindingUnit) {
		downloadManager = lm;
		initBindingUnitDir(bindingUnit);
	}

	/**
	 * Starts a thread only when none is recorded; run() clears downloadThread when a pass ends, so
	 * start can be called again for a new batch.
	 */
	public void start() {
		if (downloadThread == null) {
			stopped = false;
			downloadThread = new Thread(this);
			downloadThread.setName("DownloaderThread");
			downloadThread.start();
		}
	}

	/**
	 * Only raises the flag; the running thread finishes its current chunk, closes its streams and
	 * exits at its next check.
	 */
	public void stop() {
		stopped = true;
		if (downloadThread != null) {
			downloadThread = null;
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setClipId(String clip) {
		clipId = clip;
	}

	/**
	 * Reads the first line of the clip's .bdl listing and takes its first comma field as the file
	 * name. trailerFolder is set first because buildUpdateURL reads it. Any failure is swallowed,
	 * so the previous fileName is returned.
	 */
	public String fetchFileName(String clip, String folder) {
		HttpURLConnection huc = null;
		BufferedReader in;
		String[] results = null;
		URL fileURL = null;
		trailerFolder = null;

		trailerFolder = folder;

		String url = buildUpdateURL(clip + ".bdl").toString();
		DebugLog.log("files URL: " + url);
		try {
			huc = (HttpURLConnection)(new URL(url)).openConnection();
			huc.setRequestMethod("GET");
			huc.connect();
			InputStream raw = huc.getInputStream();
			in = new BufferedReader(new InputStreamReader(raw));

			results = MiscUtility.splitString(in.readLine(), ",");

			URL baseURL = new URL(buildUpdateURL("/").toString());
			fileURL = new URL(baseURL, results[0]);
			fileName = results[0];

			DebugLog.log("fileNameToDownload: " + fileName);
			DebugLog.log("url: " + fileURL);

			in.close();
			huc.disconnect();
		} catch (Exception e) {
			;
		}
		
		return fileName;
	}

	/**
	 * Appends to all three lists together to keep their indices aligned; synchronized so
	 * concurrent callers cannot interleave the three adds.
	 */
	public synchronized void addToDownloadQueue(String clip, String fileName, String folder, ClipInfo clipInfo) {
		try {
			downloadQueue.add(clip);	
			clipList.add(clipInfo);
			trailerFolderList.add(folder);
			
			DebugLog.log("Items in downloadQueue: " + downloadQueue.size());
			DebugLog.log("Items in clipList: " + clipList.size());
			DebugLog.log("Items in trailerFolderList: " + trailerFolderList.size());

		} catch (Exception e) {
			DebugLog.log("Failed to addToDownloadQueue: " + e);
		}
	}

	/**
	 * One pass handles every queued clip in order, then clears the queues and sets stopped, so the
	 * outer while loop runs once per start. The size check is repeated each iteration, so clips
	 * queued during the pass are picked up too.
	 */
	public void run() {
		while (!stopped) {
			running = true;
			HttpURLConnection huc = null;
			BufferedReader in;
			URL fileURL = null;
			String[] results = null;
	
			try {
				for (int i = 0; i < downloadQueue.size(); i++) {
					if (stopped) {
						currentClip.setTotalSize(getFileSize(fileName));
						return;
					}
	
					DebugLog.log("Run - top of For Loop");
					DebugLog.log("Items in downloadQueue: " + downloadQueue.size());
					DebugLog.log("Items in clipList: " + clipList.size());
					DebugLog.log("Items in trailerFolderList: " + trailerFolderList.size());
	
					// All three lists are read at the same index i.
					clipId = (String)downloadQueue.get(i);
					clipName = ((ClipInfo)clipList.get(i)).getName();
					trailerFolder = (String)trailerFolderList.get(i);
					currentClip = (ClipInfo)clipList.get(i);
	
					currentClip.setDownloading(true);
	
					huc = null;
					fileURL = null;
	
					if (clipId == null) {
						return;
					}
	
					String url = buildUpdateURL(clipId + ".bdl").toString();
					DebugLog.log("files URL: " + url);
					huc = (HttpURLConnection)(new URL(url)).openConnection();
					huc.setRequestMethod("GET");
					huc.connect();
					InputStream raw = huc.getInputStream();
					in = new BufferedReader(new InputStreamReader(raw));
	
					String str;
					results = null;
	
					fileURL = new URL(buildUpdateURL("/").toString());
					// Every line of the listing is parsed and the last one wins, unlike
					// fetchFileName, which uses only the first; an empty listing leaves results
					// null, so results[0] below throws and the catch ends the pass.
					while ((str = in.readLine()) != null) {
						if (stopped) {
							break;
						}
	
						results = MiscUtility.splitString(str, ",");
	
						URL baseURL = new URL(buildUpdateURL("/").toString());
						// The first field is resolved against the clip folder URL, so a relative
						// name such as a.m2ts lands in that folder.
						fileURL = new URL(baseURL, results[0]);
						fileName = results[0];
	
						DebugLog.log("fileNameToDownload: " + fileName);
						DebugLog.log("url: " + fileURL);
					}
	
					DebugLog.log("BDClipDownloader.run(): " + "in.close");
					in.close();
					DebugLog.log("BDClipDownloader.run(): " + "huc code = " + huc.getResponseCode());
					huc.disconnect();
					DebugLog.log("BDClipDownloader.run(): " + "huc.disconnect");
	
					// Canonical path check keeps a listed name containing ../ from placing the
					// file outside the binding unit directory; failing it throws and ends the
					// whole pass.
					File needsToBeRemoved = new File(bindingUnitDir, results[0]);
					if (!isInsideBindingUnitDir(needsToBeRemoved)) {
						throw new IOException("Invalid clip file name: " + results[0]);
					}
	
					currentClip.setLabel(fileName);
	
					// A missing file is downloaded from byte 0; an existing one is first compared
					// with the server copy so resumeDownloadFile knows whether to skip it or fetch
					// only the rest.
					if (!needsToBeRemoved.exists()) {
						DebugLog.log("BDClipDownloader.run(): " + "exists()");
						downloadFile(fileURL, needsToBeRemoved);
					} else {
						checkPartialDownload(needsToBeRemoved.getName());
						resumeDownloadFile(fileURL, needsToBeRemoved);
					}
	
					if (stopped) {
						return;
					}
	
					DebugLog.log("Run - bottom of For Loop");
					DebugLog.log("Run - i = " + i);
	
					// After a completed clip the local size becomes the total, the downloader menu
					// is told (or the clip is enabled directly when the menu is not running), and
					// all clips are saved.
					currentClip.setTotalSize(getFileSize(fileName));
					BDLiveDownloader menu = (BDLiveDownloader) downloadManager.loadLayout("BDLiveDownloader");
					menu.setCurrentClip(currentClip);
					if (menu.isRunning()) menu.markClipDownloaded(); else currentClip.setEnabled(true);
					ClipStore.saveClips(downloadManager.getXletContext());
				}
	
			} catch (Exception e) {
				DebugLog.log("BDClipDownloader.run(): " + e);
				e.printStackTrace();
			}
			// Reached after the queue is finished or after any exception, so one failing clip
			// drops every clip still queued behind it.
			running = false;
			downloadQueue.clear();
			clipList.clear();
			trailerFolderList.clear();
			stopped = true;
			downloadThread = null;
		}
	}

	/**
	 * The VFS receives the full path under the binding unit directory, not just the file name.
	 */
	public void enableVFSClip(String clipName) throws PreparingFailedException {
		DebugLog.log("enableVFSClip: Final clipFile name - " + bindingUnitDir + File.separator + clipName);
		VFSManager.getInstance().enableClip(bindingUnitDir + File.separator + clipName);
	}

	public void disableVFSClip(String clipName) throws PreparingFailedException {
		DebugLog.log("enableVFSClip: Clip - " + bindingUnitDir + File.separator + clipName);
		VFSManager.getInstance().disableClip(bindingUnitDir + File.separator + clipName);
	}

	public void deleteVFSClip(String clipName) throws PreparingFailedException {
		DebugLog.log("deleteVFSClip: Clip - " + bindingUnitDir + File.separator + clipName);
		// Deletes only if present; the second exists check decides whether success is logged, and
		// nothing is thrown when deletion fails.
		File clipToDelete = new File(bindingUnitDir + File.separator + clipName);
		if(clipToDelete.exists())
			clipToDelete.delete();
		if(!clipToDelete.exists())
			DebugLog.log("deleteVFSClip: Clip - " + clipName + " deleted");
	}

	/**
	 * Reduces the name to a clip id before asking the VFS: keep at most five characters, then drop
	 * leading zeros, so 00012.m2ts becomes 00012 and then 12.
	 */
	public boolean isClipEnabled(String clipName) throws Exception
	{
		if (clipName.length() > 5)
		{
			clipName = clipName.substring(0,5);
		}
		while (clipName.startsWith("0"))
		{
			clipName = clipName.substring(1);
		}

		return VFSManager.getInstance().isEnabledClip(clipName);
	}
	
	public String[] getDisabledClipIds() throws PreparingFailedException {
		return VFSManager.getInstance().getDisabledClipIDs();
	}

	/**
	 * Free space of the binding unit data area, as reported by the storage manager.
	 */
	public static long getFreeDiskSpace() {
		return StorageManager.getInstance().getBindingunitDataAreaInfo().getFreeSpace();
	}

	/**
	 * Joins server root, a fixed segment, the formatted disc id, trailers and trailerFolder with
	 * slashes, then appends the argument after the final slash; a null trailerFolder is appended
	 * as the text null.
	 */
	public StringBuffer buildUpdateURL(String appToLaunch) {
		StringBuffer sb = new StringBuffer();

		sb.append("http://bd-live.media.example");
		sb.append("/");
		sb.append("7fff6a77");
		sb.append("/");
		sb.append(formatUuid(BDProperties.getDiscId()));
		sb.append("/");
		sb.append("trailers");
		sb.append("/");
		sb.append(trailerFolder);
		sb.append("/");

		sb.append(appToLaunch);

		DebugLog.log("generateUpdateURL: " + sb);
		return sb;
	}

	/**
	 * Inserts dashes after characters 8, 12, 16 and 20, so a 32-character id becomes groups of
	 * 8-4-4-4-12. An id shorter than 20 characters makes substring throw, and the preset default
	 * string is returned instead.
	 */
	public String formatUuid(String uuid) {
		StringBuffer formatted_uuid = null;

		String f_uuid = "00000000-0000-0000-0000-00000000";
		try {
			formatted_uuid = new StringBuffer("");

			formatted_uuid.append(uuid.substring(0, 8));
			formatted_uuid.append("-");

			formatted_uuid.append(uuid.substring(8, 12));
			formatted_uuid.append("-");

			formatted_uuid.append(uuid.substring(12, 16));
			formatted_uuid.append("-");

			formatted_uuid.append(uuid.substring(16, 20));
			formatted_uuid.append("-");

			formatted_uuid.append(uuid.substring(20));

			f_uuid = formatted_uuid.toString();

		} catch (Exception e) {
			;
		}

		return f_uuid;
	}

	/**
	 * Returns true only when a HEAD request for the test file answers 200; log level 1, disabled
	 * local storage, a SecurityException or any other exception all give false.
	 */
	public static boolean testConnection() {
		if (DebugLog.getLogLevel() == 1) {
			return false;
		} else if (!BDProperties.isLocalStorageEnabled()) {
			return false;
		} else {
			HttpURLConnection huc = null;

			StringBuffer sb = new StringBuffer();

			sb.append("http://bd-live.media.example");
			sb.append("/");
			sb.append("connection_test");
			sb.append("/");
			sb.append("test.txt");

			String url = sb.toString();

			DebugLog.log("TEST CONNECTION: " + url);
			try {
				URL localURL = null;
				try {
					localURL = new URL(url);
				} catch (Exception e) {
					return false;
				}

				SecurityException securityException = null;
				try {
					try {
						DebugLog.log("attempt to open connection...");
						huc = (HttpURLConnection)localURL.openConnection();
						DebugLog.log("attempt to open connection succeeded!");
					} catch (SecurityException e) {
						securityException = e;
						DebugLog.log("BDUpdate.testConnection(): " + securityException);
						return false;
					}
				} catch (Exception e) {
					return false;
				}

				if (huc == null) {
					return false;
				}

				try {
					huc.setRequestMethod("HEAD");
					huc.setDoOutput(true);
					huc.setDoInput(true);
					if (huc.getResponseCode() == 200) {
						huc.disconnect();
						return true;
					}
				} catch (SecurityException se) {
					securityException = se;
					DebugLog.log("BDUpdate.testConnection(): " + securityException);
					return false;
				}
				huc.disconnect();
			} catch (Exception e) {
				;
			}
			return false;
		}
	}

    /**
     * filePath is cleared first, so the null check always passes and the path is rebuilt from
     * clipName on every call.
     */
    public boolean fileExists(String clipName) {
    	filePath = null;
        File file = null;

        if (this.filePath == null) {
	   		filePath = getClipFilePath(clipName);        
        }	   	

		try {
	        file = new File(this.filePath);
	
	        if (!file.exists()) {
	        	return false;
	        }
			return true;
		} catch (Exception e) {
			return false;
		}

    }
    
    /**
     * The long length is cast to int, so the result is exact only up to Integer.MAX_VALUE bytes; a
     * missing file gives length 0.
     */
    public int getFileSize(String clipName) {
    	filePath = null;
            File file = null;
    
            if (this.filePath == null) {
                        filePath = getClipFilePath(clipName);
            }
    
                    try {
                    file = new File(this.filePath);
                    int size = (int)file.length();
                    return size;
                    } catch (Exception e) {
                            return 0;
                    }
    }	

    /**
     * trailerFolder is set before buildUpdateURL so the remote size comes from the right folder.
     * On a mismatch the remote size is kept in the field: remote 1000 and local 400 leaves
     * remoteSize at 1000 and returns false.
     */
    public boolean didFileFinishDownloading(String clipName, String folder) {
    	if (fileExists(clipName)) {
    		trailerFolder = folder;
            int remoteSize = getRemoteContentLength(buildUpdateURL("/").toString() + clipName);
            int localSize = getFileSize(clipName);
            this.remoteSize	= -1;
            
            DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + localSize);
            DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + remoteSize);
            if (remoteSize == localSize) {
            	DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + "true");
            	return true;
            } else {
            	DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + "false");
            	this.remoteSize = remoteSize;
            	return false;
            }
    	} else {
    		return false;
    	}
    }

	/**
	 * Same comparison as didFileFinishDownloading without returning a result: remoteSize ends as
	 * -1 when sizes match, telling resumeDownloadFile the file is complete, or as the remote
	 * length when they differ.
	 */
	private void checkPartialDownload(String clipName) {
		int remoteSize = getRemoteContentLength(buildUpdateURL("/").toString() + clipName);
		int localSize = getFileSize(clipName);
		this.remoteSize	= -1;
        
		DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + localSize);
		DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + remoteSize);
		if (remoteSize == localSize) {
			DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + "true");
		} else {
			DebugLog.log("BDClipDownloader.didFileFinishDownloading(): " + "false");
			this.remoteSize = remoteSize;
		}
	}

    private int getRemoteFileSize(String clipName) {
    	int remoteFileSize = getRemoteContentLength(buildUpdateURL("/").toString() + clipName);
    	return remoteFileSize;
    }
    
    private int getLocalFileSize(String clipName) {
    	int localFileSize = getFileSize(clipName);
    	return localFileSize;
    }
    
    /**
     * A separator is appended to the base so that, for a base ending in disc, a file under disc2
     * fails the prefix test; canonical paths resolve .. segments before comparing.
     */
    private static boolean isInsideBindingUnitDir(File file) throws IOException {
		String base = new File(bindingUnitDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

    public static String getClipFilePath(String clipName) {
		String clipFilePath = bindingUnitDir + File.separator + clipName;
		DebugLog.log("bindingUnitDir: " + clipFilePath);
		return clipFilePath;
	}

    public String initBindingUnitDir(String bindingUnitName) {
    	// Built from the bluray.bindingunit.root system property, then the binding unit name, then
    	// the disc id.
    	bindingUnitDir = System.getProperty("bluray.bindingunit.root") + File.separator + bindingUnitName  + File.separator + BDProperties.getDiscId();
    	DebugLog.log("bindingUnitDir: " + bindingUnitDir);
    	return bindingUnitDir;
	}

	/**
	 * Writes the whole response to the file in 4096-byte chunks, overwriting any existing content.
	 * The Content-Length is stored through setDuration and used as the progress total, so
	 * 2,500,000 of 10,000,000 bytes reports 25. The clip is enabled in the VFS only when the loop
	 * ends without stop().
	 */
	private void downloadFile(URL url, File file) throws IOException {
		java.io.DataOutputStream dos = null;
		URLConnection urlConn;
		java.io.InputStream urlStream = null;
		InputStream in;
	
		urlConn = url.openConnection();
		urlStream = urlConn.getInputStream();
		in = new BufferedInputStream(urlStream);
		DebugLog.log("downloadArbitraryFile");
	
		dos = new DataOutputStream(new FileOutputStream(file));
	
		int offset = 0, len = 4096;
		byte buf[] = new byte[len];
		int readCount = 0;
		int totalLen = 0;
		int progress = 0;
		
		int fileSize = urlConn.getContentLength();
		currentClip.setDuration(fileSize);

		long timeCheck = System.currentTimeMillis();
		
		try {
			while ((readCount = in.read(buf, offset, len)) != -1) {
				if (stopped) {
					break;
				}
								
				dos.write(buf, 0, readCount);
	
				totalLen += readCount;
				
				// report progress at most once per second
				if (timeCheck + 1000 <= System.currentTimeMillis()) {
					progress = (int)(( (double)(totalLen) / (double)(fileSize)) * 100);					
					currentClip.setProgress(progress);
					timeCheck = System.currentTimeMillis();
	
					// The menu is updated only while it is running and visible, and only as often
					// as the one-second check above allows.
					if (downloadManager.loadLayout("BDLiveDownloader").isRunning()) {
						if (downloadManager.loadLayout("BDLiveDownloader").isVisible2()) {
							((BDLiveDownloader) downloadManager.loadLayout("BDLiveDownloader")).setCurrentClip(currentClip);
							((BDLiveDownloader) downloadManager.loadLayout("BDLiveDownloader")).updateDownloadProgress();
						}
					}
				}
			}
		} catch (Exception ex) {
			DebugLog.log("fileIO 1: " + ex);
			throw new IOException("Download failed: " + ex);
		} finally {
			try {
				in.close();
				dos.flush();
				dos.close();
				currentClip.setDownloading(false);
				
				// Returning from finally when stopped skips the VFS enable below and leaves the
				// partial file on disk for a later resume.
				if (stopped) {
					return;
				}
			} catch (Exception e) {
				DebugLog.log("fileIO 1: " + e);
			}
		}
		
		try {
			enableVFSClip(file.getName());
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	
	}

	private void resumeDownloadFile(URL url, File file) throws IOException {
		File localfile = file;
		
		// A remoteSize of -1 with a non-empty file means checkPartialDownload found the sizes
		// equal, so the clip is only enabled.
		if (remoteSize == -1 && localfile.length() > 0) {
			// local file already holds the whole clip
			currentClip.setDownloading(false);
			try {
				enableVFSClip(file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		URLConnection urlConn = url.openConnection();
		HttpURLConnection conn;
		java.io.InputStream urlStream = null;
		InputStream in;
		conn = (HttpURLConnection)urlConn;
		
		// request only the bytes missing from the local file
		conn.setRequestProperty("Range", "bytes=" + localfile.length() + "-");
		conn.connect();
		
		if (conn.getResponseCode() / 100 != 2) {
			DebugLog.log("resumeDownloadFile: Resume Request Error " + conn.getResponseCode());
		}

		urlStream = conn.getInputStream();
		in = new BufferedInputStream(urlStream);
		FileOutputStream dataOut = null;
		
		// Appends only when the server answers 206 Partial Content; any other status opens the
		// file for overwriting.
		dataOut = new FileOutputStream(localfile.toString(), conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
	
		int offset = 0, len = 4096;
		byte buf[] = new byte[len];
		int readCount = 0;
		// Counting starts at the bytes already on disk, so with 400 local of 1000 remote, reading
		// 100 more reports 50.
		int totalLen = (int)localfile.length();	
		int progress = 0;
    	long timeCheck = System.currentTimeMillis();

		int fileSize = remoteSize;
		
		try {
Label1:
			while ((readCount = in.read(buf, offset, len)) != -1) {
				if (stopped) {
					break Label1;
				}
								
				dataOut.write(buf, 0, readCount);
	
				totalLen += readCount;
				
				// report progress at most once per second
				if (timeCheck + 1000 <= System.currentTimeMillis()) {
					progress = (int)(( (double)(totalLen) / (double)(fileSize)) * 100);
					
					currentClip.setProgress(progress);
					timeCheck = System.currentTimeMillis();
					
					if (downloadManager.loadLayout("BDLiveDownloader").isRunning()) {
						if (downloadManager.loadLayout("BDLiveDownloader").isVisible2()) {
							((BDLiveDownloader) downloadManager.loadLayout("BDLiveDownloader")).setCurrentClip(currentClip);
							((BDLiveDownloader) downloadManager.loadLayout("BDLiveDownloader")).updateDownloadProgress();
						}
					}
				}
			}
		} catch (Exception ex) {
			DebugLog.log("fileIO 1: " + ex);
			throw new IOException("Download failed: " + ex);
		} finally {
			try {
				in.close();
				dataOut.flush();
				dataOut.close();
				currentClip.setDownloading(false);
				
				if (stopped) {
					return;
				}
			} catch (IOException e) {
				DebugLog.log("fileIO 1: " + e);
			}
		}
		
		try {
			enableVFSClip(file.getName());
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	
	}


	/**
	 * Returns the Content-Length of url, with an unknown (negative) length and any failure both
	 * reported as 0.
	 */
	private int getRemoteContentLength(String url) {
		int remoteContentLength = 0;

		try {
			URLConnection connection = null;
	
			URL fileURL = new URL(url);
			connection = fileURL.openConnection();
			remoteContentLength = connection.getContentLength();
	
			if (remoteContentLength < 0)
				remoteContentLength = 0;
			connection.getInputStream().close();
		} catch (Exception e) {
			;
		}
		return remoteContentLength;
	}

	/**
	 * Local size over remote size, times 100; a remote length of 0 makes the double division
	 * infinite, which casts to Integer.MAX_VALUE, or NaN when the local size is also 0, which
	 * casts to 0.
	 */
	public int getDownloadPercent(String clipName) {
		int fileSize = getRemoteFileSize(clipName);
		
		int percentDownloaded = (int)(( (double)(getLocalFileSize(clipName)) / (double)(fileSize)) * 100);
		return percentDownloaded;		
	}
	
}
