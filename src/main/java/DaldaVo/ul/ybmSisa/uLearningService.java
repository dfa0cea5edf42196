package DaldaVo.ul.ybmSisa;

import DaldaVo.SKT.DRM.DRMInterface;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import co.daldavo.http.HttpHeaderParser;
import com.calvaria.sisa.com.etc.Variable;

import com.daldavo.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * manage DRM local server service.
 *
 */
public class uLearningService extends Service {

	/**
	 * Size in bytes (256 KiB) of every chunk buffer: raw file reads, decrypted reads, and each
	 * block of encrypted data fetched from the network to refill the decoder.
	 */
	private static final int DRM_READ_BUFFER_SIZE = 262144;
	/**
	 * Number of leading bytes (4 KiB) read from a remote file before it is opened with DRMVfOpen;
	 * the decoder needs this header before any decryption can start.
	 */
	private static final int DRM_HEADER_SIZE = 4096;

	private Logger mLogger;    
	/**
	 * Listener thread that owns the server socket; it stays null until mountServer gets past DRM
	 * initialization, so getLocalPort returns -1002 before then.
	 */
	private SocketListener serverSocketHandle = null;
	/**
	 * Full path of the DRM state file, set by setAppPath; connection threads only check whether it
	 * exists and log the result.
	 */
	private String appPath;
	/**
	 * Shared handle to the native DRM library, used by every connection thread at once; set to
	 * null when socket setup fails or on unmount.
	 */
	private DRMInterface hDRMInterface;
	/**
	 * Decrypted size of the most recently opened remote file, as reported by
	 * DRMGetOriginalFileSize; used in response headers and to decide whether an interrupted
	 * download must be resumed.
	 */
	private long intPlainLength;
	private String strPlainLength = null;
	/**
	 * Service-wide flag: while true, a remote request gets a full 200 response even if it carried
	 * a Range header; the first such full response sets it false for the rest of the service's
	 * life.
	 */
	private boolean isFirstPlay = true;
	
	/**
	 * Set by stopSocketListener from another thread; volatile so the listener loop sees the change
	 * without locking.
	 */
	private volatile boolean mSocketListenerStop = false;
	/**
	 * Incremented by a successful mountServer and decremented by unmountServer; connection threads
	 * refuse new work and stop streaming once it is zero or below.
	 */
	private int referenceCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only runs as a started service.
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called for later binds.
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.mLogger = Logger.getInstance();
		// The server is brought up as soon as the service is created; a failure code from
		// mountServer is only logged inside it and not acted on here.
		mountServer();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLogger.D("onDestroy called");      

		// Closing the socket ends the listener loop, and the lowered referenceCount makes running
		// transfers stop at their next chunk.
		unmountServer();    
	}

	/**
	 * Initializes the DRM library, sets its state file path, then opens and starts the listener;
	 * returns 0 on success or the failing step's code. The order matters: the library must be
	 * ready before any connection thread calls into it, and a socket failure undoes DRMInit so no
	 * half-mounted state remains.
	 */
	public int mountServer(){
		mLogger.D("uLearningService::mountServer In");
		
		int errorCode = 0;
    	hDRMInterface = new DRMInterface();
    
		// The native code must be loaded before DRMInit or any other DRM call.
		hDRMInterface.loadLibrary();
    
		errorCode = hDRMInterface.DRMInit();
		// Any nonzero result from DRMInit aborts the mount before a socket exists, so
		// referenceCount stays unchanged.
		if (errorCode != 0) {
			mLogger.D("uLearningService::mountServer - Failure, Initialize the DRM library."
					+ "(Returning " + errorCode + ")");
			return errorCode;
		}
		mLogger.D("uLearningService::mountServer - Initialize the DRM library.");
		
		// Set State Information file path
		if( appPath == null )
			setAppPath(getFilesDir().getParent());
		// appPath is passed as bytes in the platform default charset.
		hDRMInterface.DRMSetStateInfoFilePath(appPath.getBytes());
		
		serverSocketHandle = new SocketListener();

		mLogger.D("uLearningService::mountServer - Initialize the server socket."); 
		
		// Initialize returns -1002 when the socket could not be created, and that value is passed
		// back to the caller.
		errorCode = serverSocketHandle.Initialize();
		if (errorCode < 0) {
			mLogger.D("uLearningService::mountServer - Failure, Initialize the server socket."
					+ "(Returning " + errorCode + ")");
			
			hDRMInterface.DRMDestroy();
			hDRMInterface = null;
       	
			return errorCode;
		}
		mLogger.D("uLearningService::mountServer - Start the DRM Local server"); 
		// Starts accepting connections; the thread runs until stopSocketListener sets the flag and
		// closes the socket.
		serverSocketHandle.start();
		
		// Counted only after every step succeeded, so connection threads serve nothing unless the
		// mount was complete.
		referenceCount += 1;
		
		mLogger.D("uLearningService::mountServer Out referenceCount : " + referenceCount);
		return 0;
	}
    
	/**
	 * Stops the listener, destroys the DRM library and decrements referenceCount, whether or not
	 * the earlier mount succeeded.
	 */
	public void unmountServer(){
		mLogger.D("uLearningService::unmountServer In");

		// The stop flag is set before the socket is closed, so when the blocked accept fails the
		// listener loop sees the flag and exits.
		stopSocketListener();
       
		if( hDRMInterface != null ) {
			hDRMInterface.DRMDestroy();
			hDRMInterface = null;
		}
    	
		referenceCount -= 1;
    
		mLogger.D("uLearningService::unmountServer Out referenceCount: " + referenceCount);
	}
    
	/**
	 * Synchronized so that two concurrent stop calls do not both close the socket.
	 */
	private synchronized void stopSocketListener() {
		mSocketListenerStop = true;
    	
		if ( serverSocketHandle != null && !serverSocketHandle.isClosed() ) {
			serverSocketHandle.close();
		}
	}
    
	/**
     * get local host port
     * @return	port
     */
    public int getLocalPort(){
        // -1002 is the same sentinel that Initialize uses when the socket is missing.
        if( this.serverSocketHandle == null )
        	return -1002;    
        return serverSocketHandle.getPort();
    }
      
    /**
     * <br>aka. 앱 디렉토리
     * @param path
     */
    public boolean setAppPath(String path){
    	// A null path leaves appPath unchanged and reports false.
    	if(path == null)
    		return false;
    	
       	// A fixed suffix is appended to the given directory; mountServer passes the parent of
       	// getFilesDir(), so the state file ends up as files/stateInfo.dat under the app's data
       	// directory.
       	appPath = path + "/files/stateInfo.dat";
        return true;
    }
    
    
    /**
     * Accept loop that spawns one TransmissionManager per client and keeps them in a list, so
     * finished threads can be pruned and live ones stopped on shutdown.
     */
    private class SocketListener
    		extends Thread{
    	/**
    	 * Touched only by this listener thread, so no locking is used on it.
    	 */
    	private ArrayList<Thread> alTMList;
		private ServerSocket m_serverSocket;
    	public SocketListener(){
    		this.alTMList = new ArrayList<Thread>();
    	}
    	/**
    	 * Opens the server socket; returns 0 on success or -1002 when it could not be created, in
    	 * which case the exception is only logged.
    	 */
    	public int Initialize(){
    		int returnVal = 0;
    			
    		try {
				m_serverSocket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
    		}catch (IOException e) {
				mLogger.D(""+e.toString());
			}	
    		if( m_serverSocket == null )
    			return -1002;
    		return returnVal;
    	}
    	public boolean isClosed(){
    		// Assumes Initialize created the socket; stopSocketListener calls this only after
    		// checking that the handle is non-null.
    		return this.m_serverSocket.isClosed();
    	}
    	public void close(){
    		try{
    			this.m_serverSocket.close();
    		}catch (IOException e) {}
    	}
    	public int getPort(){
    		return this.m_serverSocket.getLocalPort();
    	}
    	
    	@Override
		public void run() {
       Socket socket;
       // Each pass blocks in accept; when the socket is closed, accept throws, the exception is
       // logged, and the loop condition then ends the thread.
       while(!mSocketListenerStop){ // to close the thread for DRMServer
    	   try{
            if( m_serverSocket != null ) {
            	mLogger.D("uLearningService::SocketListener - Start SocketListener");            	
            	mLogger.D("uLearningService::SocketListener - Accept socket of client - S"); 
            
	           	socket = m_serverSocket.accept();        		
	           	
	           	mLogger.D("uLearningService::SocketListener - Accept socket of client - E"); 

	            // Reached when a client connects after the stop flag was set but before the socket
	            // was closed; the listener stops tracked transfer threads and then exits.
	            if(mSocketListenerStop) {
	            	mLogger.D("uLearningService::SocketListener - Interrupt thread all"); 
	            	//------------ Thread Free Start -------------	            	
	            	for(int j = 0; j < this.alTMList.size(); j++) {
	            		if( alTMList.get(j).isAlive() == true ) {
	            			alTMList.get(j).stop();
	            			alTMList.get(j).interrupt();
	            			mLogger.D("Thread("+ j + ") is interrupted."); 
	            		}
	            		alTMList.remove(alTMList.get(j));
		        	 }
					break;
					//------------- Thread Free End -------------
	            }else{
	            	// Dead threads are dropped, and i is decremented after each removal so the
	            	// element that shifted into that slot is checked too.
	            	for(int i = 0; i < this.alTMList.size(); i++) {
		            	if( alTMList.get(i).isAlive() == false ) {
		            		mLogger.D("uLearningService::SocketListener - Thread state is false. Remove it.");   
		            		alTMList.remove(i--);
		            	}
		            }
	            	
	            	mLogger.D("uLearningService::SocketListener - Create Obj of TransmissionManager");
	            	Thread thdTM = new TransmissionManager(socket);
	            	// Daemon threads, so open transfers never keep the process alive on their own.
	            	thdTM.setDaemon(true);
	            	
	            	mLogger.D("uLearningService::SocketListener - Add Obj of TransmissionManager to list");	            	
	            	alTMList.add(thdTM); // for check status of thread	            
	            	
	            	mLogger.D("uLearningService::SocketListener - Run Obj of TransmissionManager");                 
	            	thdTM.start();
	            }
			}else {
           	 	// Reached only when the socket was never created; the listener ends at once.
           	 	mLogger.D(("uLearningService::SocketListener - Failure, Create ServerSocket"));
           	 	break;
			}
		} catch (IOException e) {
			mLogger.D(e.toString());
		}
     }
	}
    }
    
    /**
     * Serves one HTTP request on an accepted socket: parses the header, picks local raw, local DRM
     * or remote DRM handling from the URL, writes a response header and streams the body, then
     * closes its resources in finally.
     */
    private class TransmissionManager
    	extends Thread{
    	private Socket socket = null;
    	public TransmissionManager( Socket socket ){
    		this.socket = socket;
    	}
      @Override
		public void run() {
                InputStream in   = null;
                OutputStream out = null; 
                InputStream content     = null;
                RandomAccessFile raf    = null;
                // Nonzero only after a DRM open; finally closes the handle when it is positive.
                int drmFd               = 0;
                long dcfContentPointer  = 0;
            	try {
            		// No request is served unless the service is mounted; the socket is still
            		// closed in finally.
            		if( referenceCount <= 0 ){
            			return;
            		}
            		else{// Running Server 
            			// 입력/출력 스트림 얻기
                        in     = socket.getInputStream();
                        out    = socket.getOutputStream();
                        long    readDataSize        = 0;
                        long    start_bytes         = 0;
                        long    end_bytes           = 0;
                        boolean isRange             = false;
                        
                        ByteBuffer push_buffer  = null; 
                        byte[]   get_drm_data   = null;
                        byte[]   put_drm_data   = null;
                        
                        // Holds the response header text so it can be logged after it is written.
                        String s                = "";
                        
                        if( new File(appPath).exists() == false ) {
                        	mLogger.D("\nuLearningService::TransmissionManager - stateInfo is not exist");	                        
	                    }else {
	                    	mLogger.D("\nuLearningService::TransmissionManager - stateInfo is exist");	
	                    }
	                    // HTTP header parsing
	                    mLogger.D("\nuLearningService::TransmissionManager - Parsing HTTP header of requested message\n");

	                    HttpHeaderParser httpHeaderParser = new HttpHeaderParser();
	                    // Reads the request header from the socket; the URL and Range values below
	                    // come from this parser.
	                    httpHeaderParser.parseHttpHeader(in);
	                    int         httpProtocolType = httpHeaderParser.getHttpProtocolType();
	                    String      requestFileName  = httpHeaderParser.getURL();
	                    
	                    isRange = httpHeaderParser.isRange();
                        
	                    mLogger.D("\nuLearningService::TransmissionManager - HTTP header of requested message" + 
	                                                                             "\nhttpProtocolType : " + httpProtocolType + 
	                                                                             "\nrequestFileName : " + requestFileName);
	                    
	                    // The code allows a negative start_bytes, and end_bytes stays 0 when the
	                    // Range had no end; each branch below turns these into concrete offsets
	                    // once the total size is known.
	                    if ( isRange == true ) {
	                    	start_bytes = httpHeaderParser.getFirstBytes();
	                    	
	                    	if ( httpHeaderParser.hasEndBytes() == true ) {
	                    		end_bytes = httpHeaderParser.getLastBytes();
		                    	mLogger.D("Set Range = " + start_bytes + "-" + end_bytes);
	                    	}else { 
	                    		mLogger.D("Set Range = " + start_bytes);	                    		
	                    	}
	                    	
	                    }else {
	                    	start_bytes = 0;
	                    	end_bytes = 0;
	                    }
	                    
                        // A URL containing /L/ names a file on this device; any other URL is
                        // treated as a request for remote content.
                        if (URLDecoder.decode(requestFileName).indexOf("/L/") != -1) {
							// Extract content path.
							String decodedFileName = URLDecoder.decode(requestFileName);
							// The first two characters are cut off, so a decoded URL of
							// /L/storage/lec/a.mp4 yields the path /storage/lec/a.mp4.
							String filePath = decodedFileName.substring(2, decodedFileName.length());
                       		
                       		mLogger.D("uLearningService::TransmissionManager - Content path : " + filePath);
                       		
                       		// Only files in the app's lecture download folder are served.
                       		String vodDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Variable.VOD_PATH).getCanonicalPath() + File.separator;
                       		// Canonical paths resolve .. segments and symbolic links, so a path
                       		// that only looks as if it is inside the folder is still refused with
                       		// 503.
                       		if( !new File(filePath).getCanonicalPath().startsWith(vodDir) ) {
                       			out.write("HTTP/1.0 503 Service Unavailable\r\nServer: DaldaVo DRM Server\r\n\r\n".getBytes());
                       			out.flush();
                       			return;
                       		}
                               
                          	// Detect Content extension
                            int fplen = filePath.length();
                            // The last three characters of the path, upper-cased, decide the
                            // handling; a.mp4 gives MP4.
                            String fExt = filePath.substring(fplen-3, fplen).toUpperCase();
                          	mLogger.D("uLearningService::TransmissionManager - Content extension : " + fExt);
                          	// These four extensions are streamed straight from disk; every other
                          	// extension goes through the DRM library.
                          	if( fExt.compareTo("MP3") == 0 || 
                          		fExt.compareTo("JPG") == 0 || 
                          		fExt.compareTo("MP4") == 0 || 
                          		fExt.compareTo("WAV") == 0) {// Raw Contents
                          		
                          		//========== Raw Contents ==========
                          		File file = new File(filePath);
                          		// A missing file gets a 503 with no body.
                          		if ( ! file.exists() ){
                          			out.write("HTTP/1.0 503 Service Unavailable\r\nServer: DaldaVo DRM Server\r\n\r\n".getBytes());
                          			out.flush();
                          		}else{
		                          	 raf = new RandomAccessFile(file, "r");
		                          	 
		                          	 byte[] get_raw_data = new byte[DRM_READ_BUFFER_SIZE];
		                          	 
		                          	 long readRawContentsSize = 0; 
		                          	 long rawContentsSize  = file.length();
		                          	 
		                         	 // Worked example for a 1000-byte file: start 200 with no end
		                         	 // gives length 800 and Content-Range bytes 200-999/1000; a
		                         	 // negative start of -100 becomes 900, giving 900-999/1000
		                         	 // with length 100; an explicit 200-299 gives length 100.
		                         	 if ( httpHeaderParser.isRange() ) {
		                         		 if( httpHeaderParser.hasEndBytes() == false ) {
		                         			if( start_bytes >= 0 ) {
			                         			readRawContentsSize = rawContentsSize - start_bytes;
		                         				end_bytes = rawContentsSize - 1;
	                                    	}else {
	                                    		start_bytes = rawContentsSize + start_bytes;
	                                    		end_bytes = rawContentsSize - 1;
		                         				readRawContentsSize = end_bytes - start_bytes + 1;
	                                    	}
		                         		 }else {
		                         			readRawContentsSize = end_bytes - start_bytes + 1;
		                         		 }
		                         		 
		                         		// partial Raw Contents
		                                 s = "HTTP/1.1 206 Partial Content\r\n" + 
		                                 	"Content-Type: video/mp4\r\n" + 
		                                     "Server: DaldaVo DRM Server\r\n" + 
		                                     "Content-Length: " + readRawContentsSize + 
		                                     "\r\nContent-Range: bytes " + start_bytes + "-" + end_bytes + "/" + rawContentsSize + 
		                                     "\r\n\r\n";
		                                 
										// The header is written and flushed before any body bytes.
										byte[] bsHeaderStream = s.getBytes();
										out.write(bsHeaderStream);
										out.flush();
	                    				
	                    				mLogger.D("uLearningService::TransmissionManager - Header info : \n" + s);
			                         	
		                              }else {
		                                   	 // Without a Range the whole file is sent: start is
		                                   	 // reset to 0 and end is the last byte index.
		                                   	 end_bytes = rawContentsSize - 1;
	                                   		 
		                                   	 // entire Raw Contents
	                                         s = "HTTP/1.1 200 OK\r\n" + 
	                                         	"Content-Type: video/mp4\r\n" + 
	                                             "Server: DaldaVo DRM Server\r\n" + 
	                                             "Content-Length: " + rawContentsSize + 
												"\r\n\r\n";
	                                         
											 byte[] bsHeaderStream = s.getBytes();
											 out.write(bsHeaderStream);
											 out.flush();
			            				
			            				 mLogger.D("uLearningService::TransmissionManager - Header info : \n" + s);
			            				 
			            				 start_bytes = 0;
		                              }	
                                         
                                         // Positions the file at the first requested byte; the
                                         // loop below reads only what the header promised.
                                         raf.seek(start_bytes);
                                         
                                         int nRead = 0;
                                         int nReadSum = 0;
                                         // The range is inclusive, so 0-999 gives 1000 bytes.
                                         long nTotal = end_bytes - start_bytes + 1;
		                                  
		                                while ( nReadSum < nTotal
		                                         && ( (nRead = raf.read(get_raw_data, 0, (int)Math.min(DRM_READ_BUFFER_SIZE, nTotal - nReadSum))) != -1 ) ) {
		                                       out.write(get_raw_data, 0, nRead);
		                                       out.flush();
		                                       nReadSum += nRead;
		                                } 
                          		}
                          	}else {// DRM Contents
                          		mLogger.D("uLearningService::TransmissionManager - Local DRM Contents Start");
                          		
	                        	if( new File(filePath).exists() == false ) {
                                    out.write("HTTP/1.0 503 Service Unavailable\r\nServer: DaldaVo DRM Server\r\n\r\n".getBytes());
                        			out.flush();
	                        	}else {
	                        		// open local contents
		                        	  drmFd = hDRMInterface.DRMOpen(filePath.getBytes("UTF-8"), 3, 1);
		                        	  
		                        	  // A nonpositive handle is only logged; the error code check
		                        	  // below decides whether the file is served.
		                        	  if(drmFd <= 0) {
		                                  mLogger.D("uLearningService::TransmissionManager - Failure, open content(" + drmFd + ")");
		                        	  }
		                        	  
		                        	  // Only an error code of 1 lets the content be served; any
		                        	  // other code is logged and answered with 503.
		                        	  if( hDRMInterface.DRMGetErrorCode(drmFd) == 1 ) {
		                        		  	// seek to the end to get the raw contents size
		                        			long rawContentsSize = hDRMInterface.DRMSeek((short)drmFd, 0L, 2);
		                        			hDRMInterface.DRMSeek((short)drmFd, 0L, 3);
	                                        
	                                        push_buffer = ByteBuffer.allocate(DRM_READ_BUFFER_SIZE);
		                                    get_drm_data = new byte[DRM_READ_BUFFER_SIZE];
		                                    
		                                    // Offsets are resolved the same way as for raw files,
		                                    // but against the decrypted size obtained from the
		                                    // seek.
		                                    if( !httpHeaderParser.isRange() ) {
		                                        end_bytes        = rawContentsSize - 1;
		                                        // Entire Raw contents
		                                        s = "HTTP/1.1 200 OK\r\n" + 
		                                        	"Content-Type: video/mp4\r\n" + 
		                                            "Server: DaldaVo DRM Server\r\n" + 
		                                            "Content-Length: " + rawContentsSize + 
													"\r\n\r\n";
													byte[] bsHeaderStream = s.getBytes();
													out.write(bsHeaderStream);
													out.flush();
												mLogger.D("uLearningService::TransmissionManager - Header info : \n" + s);
												
												start_bytes = 0;
		                                    }else{
		                                    	if( httpHeaderParser.hasEndBytes() == false ) {
		                                    		if( start_bytes >= 0 ) {
		                                    			readDataSize = rawContentsSize - start_bytes;
		                                    			end_bytes = rawContentsSize - 1;
		                                    		}else {
		                                    			start_bytes = start_bytes + rawContentsSize;
		                                    			end_bytes = rawContentsSize - 1;
		                                    			readDataSize = end_bytes - start_bytes + 1;
		                                    		}
		                                    	}else {
		                                    		readDataSize = end_bytes - start_bytes + 1;
		                                    	}
		                                        // partial Raw Contents
		                                        s = "HTTP/1.1 206 Partial Content\r\n" + 
		                                        	"Content-Type: video/mp4\r\n" + 
		                                            "Server: DaldaVo DRM Server\r\n" + 
		                                            "Content-Length: " + readDataSize + 
		                                            "\r\nContent-Range: bytes " + start_bytes + "-" + end_bytes + "/" + rawContentsSize + 
		                                            "\r\n\r\n";
													byte[] bsHeaderStream = s.getBytes();
													out.write(bsHeaderStream);
													out.flush();
												mLogger.D("uLearningService::TransmissionManager - Header info : \n" + s);
		                                    }	
		                                    
		                                    mLogger.D("uLearningService::TransmissionManager - DRM Contents s_bytes : " + start_bytes + ", e_bytes : " + end_bytes);
		                                    
		                                    // Decrypted reading starts at the resolved first byte.
		                                    hDRMInterface.DRMSeek((short)drmFd, start_bytes, 1);
		                                    mLogger.D("uLearningService::TransmissionManager - DRMRead Start");
		                                    
		                                    long get_readSize       = 0;
		                                    int test_readSize       = 0;
		                                                                            
		                                    do{
		                                    	// Each request asks for at most one buffer or the
		                                    	// bytes still owed, so the body never runs past
		                                    	// end_bytes.
		                                    	get_readSize = hDRMInterface.DRMRead((short)drmFd, push_buffer, Math.min(DRM_READ_BUFFER_SIZE, end_bytes - start_bytes + 1 - test_readSize));
		                                    	 
		                                    	// A zero or negative read ends the body, whether it
		                                    	// marks the end of the range, the end of content or
		                                    	// an error.
		                                    	if ( get_readSize <= 0 ) {
		                                    		break;
                                                }
		                                    	
		                                    	// Stops mid-stream once the service is unmounted;
		                                    	// finally still closes the handle and the socket.
		                                    	if( referenceCount <= 0 ) return;
		                                    	
                                            	// The buffer is flipped to copy the decrypted bytes
                                            	// into a plain array for the socket, then flipped
                                            	// again before the next DRMRead reuses it.
                                            	push_buffer.flip();       
                                                push_buffer.get(get_drm_data, 0, (int)get_readSize);                                                
                                                out.write(get_drm_data, 0, (int)get_readSize);
                                                out.flush();
                                                push_buffer.flip();
                                                
                                                test_readSize = (int)(test_readSize + get_readSize);
			                                    mLogger.D("uLearningService::TransmissionManager - DRMRead readSize : " + get_readSize + ", readTotalSize : " + test_readSize);
		                                    }while(true);
		                                    mLogger.D("uLearningService::TransmissionManager - DRMRead End");
	                        		  	} else {
	                        		  		// The log messages describe -101 as expiry and -102 as
	                        		  		// a mismatch between content and device; every failure
	                        		  		// here is answered with 503.
	                        		  		long rc = hDRMInterface.DRMGetErrorCode(drmFd);
	                        		  		if( rc == -101 ) {
	                        		  			mLogger.D("uLearningService::TransmissionManager - has expired");
	                        		  		}else if( rc == -102 ) {
	                        		  			mLogger.D("uLearningService::TransmissionManager - MIN of content and MIN of Device isn't same");
	                        		  		}else {
	                        		  			mLogger.D("uLearningService::TransmissionManager - Faulure, connect content(" + rc + ")");
	                        		  		}
	                        		  		out.write("HTTP/1.0 503 Service Unavailable\r\nServer: DaldaVo DRM Server\r\n\r\n".getBytes());
	                        		  		out.flush();
	                        		  	}
	                        	}
                          	}
                        } else {
    						// Remote path: the decoded request URL carries the address of the
    						// encrypted file, which URLParser extracts.
    						URLParser urlParser = new URLParser();
    						
    						urlParser.parseURL(URLDecoder.decode(requestFileName));
    						
                   			mLogger.D("uLearningService::TransmissionManager - Request URL : " + requestFileName);
                    		mLogger.D("uLearningService::TransmissionManager - Request content URL : " + urlParser.getContentURL());
                    		
                    		// set when the download session broke and the rest is requested again
                    		boolean isRetry = false;
    						
    						// Each pass downloads from start_bytes onward; a pass repeats only
    						// when the connection dropped before the whole decrypted length was
    						// relayed.
    						while (true) {
                                URL              remoteFile   = new URL( urlParser.getContentURL() );
                                HttpURLConnection connection = (HttpURLConnection)remoteFile.openConnection();

                                // The client's Range is forwarded: open-ended and negative-start
                                // forms on the first pass, an explicit start-end form otherwise,
                                // including on every retry.
                                if ( isRange  == true ) {
                                    if ( !httpHeaderParser.hasEndBytes() && !isRetry ) {
                                    	if ( start_bytes < 0 ) {
                                            connection.setRequestProperty("Range", "bytes=" + start_bytes );
                                            mLogger.D("uLearningService::TransmissionManager - Requested Range bytes : " + start_bytes );
                                    	}else {
                                            connection.setRequestProperty("Range", "bytes=" + start_bytes + "-");
                                            mLogger.D("uLearningService::TransmissionManager - Requested Range bytes : " + start_bytes );
                                    	}
                                    } else {
                                        connection.setRequestProperty("Range", "bytes=" + start_bytes + "-" + end_bytes );
                                        mLogger.D("uLearningService::TransmissionManager - Requested Range bytes : " + start_bytes + " - " + end_bytes );
                                    }
                                }

                                mLogger.D("uLearningService::TransmissionManager - Request content to Server..");
                                connection.connect();
                                mLogger.D("uLearningService::TransmissionManager - Check HTTP status code");
                                                                    
                                // Anything but 200 or 206 ends the request; on the first pass no
                                // response header has been written yet.
                                if ( connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL ) {
                                	mLogger.D("uLearningService::TransmissionManager - Content doesn't exist or can not connect remote server("+ connection.getResponseCode() + ")");
                                	break;
                                }
                                
                                byte[] get_header = new byte[DRM_READ_BUFFER_SIZE];
                                
                                mLogger.D("uLearningService::TransmissionManager - Receive DCF data from server");
                                content = connection.getInputStream(); 
                                
                                int get_rawSize = 0;
                                
                                // Keeps reading until the 4 KiB header is complete or the stream
                                // ends; a short body leaves get_rawSize smaller, and that count is
                                // what DRMVfOpen receives.
                                while ( get_rawSize < DRM_HEADER_SIZE ) {
                                	int nRead = content.read( get_header, get_rawSize, DRM_HEADER_SIZE - get_rawSize );
                                    if ( nRead == -1 ) {
                                    	mLogger.D("uLearningService::TransmissionManager - Failure, read Header");
                                        break;
                                    }
                                    get_rawSize += nRead;
                                }
                                
                                // Start DRM Interface 
                                mLogger.D("uLearningService::TransmissionManager - Open DCF Header");
                                // Opens a streaming decoder from the header bytes and the total
                                // length the server reported; the remaining encrypted bytes are
                                // supplied later through DRMVfSetBuffer.
                                drmFd = hDRMInterface.DRMVfOpen( connection.getContentLength(), get_header, get_rawSize );
                                if ( drmFd < 0 ) {
                                	mLogger.D("uLearningService::TransmissionManager - Failure, open DCF");
                                	break;
                                }
                                
                                mLogger.D("uLearningService::TransmissionManager - Check DCF");
                                // Check DRM errorcode
                                long rc = hDRMInterface.DRMGetErrorCode(drmFd);
                                // Only a code of 1 continues; other codes are logged and end the
                                // request.
                                if ( rc != 1 ) { // DRM Interface error
                                	if( rc == -101) {
                                		mLogger.D("uLearningService::TransmissionManager - expired date");
                                	}else if( rc == -102 ) {
                                		mLogger.D("uLearningService::TransmissionManager - Content's MIN isn't the same MIN as device");		                                            	
                                	}else {
                                    	mLogger.D("uLearningService::TransmissionManager - Failure, Open content(" + rc + ")");		                                            		
                                	}
                                	break;
                                }
                                mLogger.D("uLearningService::TransmissionManager - Success, Open content");
                                
                                // the response header is sent only once per request
                                if( !isRetry ) {
                                	// The decrypted size sets the range bounds; for example, plain
                                	// length 5000 and Range 1000- give length 4000 and
                                	// Content-Range bytes 1000-4999/5000.
                                	intPlainLength = hDRMInterface.DRMGetOriginalFileSize(drmFd);
                                	strPlainLength = Long.toString(intPlainLength);
                                	// A ranged request is answered with 206 only after an earlier
                                	// request in this service got a full response; before that it
                                	// falls into the 200 branch.
                                	if( isRange == true && isFirstPlay == false ) {
                                		if ( httpHeaderParser.hasEndBytes() ) {
                                			readDataSize = end_bytes - start_bytes + 1;
                                		} else if( start_bytes < 0) {
                                			start_bytes	= intPlainLength + start_bytes;
                                			end_bytes = intPlainLength - 1;
                                			readDataSize = end_bytes - start_bytes + 1;
                                		} else {
                                			readDataSize = intPlainLength - start_bytes;
                                			end_bytes = intPlainLength - 1;
                                		}
                                		
                                        // Partial Raw size
                                        s = "HTTP/1.1 206 Partial Content\r\n" + 
                                            "Content-Type: video/mp4\r\n" + 
                                            "Server: DaldaVo DRM Server\r\n" + 
                                            "Content-Length: " + readDataSize + 
                                            "\r\nContent-Range: bytes " + start_bytes + "-" + end_bytes + "/" + strPlainLength + 
                                            "\r\n\r\n";
										byte[] bsHeaderStream = s.getBytes();
										out.write(bsHeaderStream);
										out.flush();
                                	} else { // Entire Raw size
                                		// The whole content is announced, and isFirstPlay is
                                		// cleared so that later ranged requests receive 206.
                                		end_bytes = intPlainLength - 1;
                                		
                                        mLogger.D("uLearningService::TransmissionManager - Get raw content size");
                                        intPlainLength = hDRMInterface.DRMGetOriginalFileSize(drmFd);  
                                        strPlainLength = Long.toString(intPlainLength);
                                        mLogger.D("uLearningService::TransmissionManager - Raw content size : " + strPlainLength);
                                        
                                        s = "HTTP/1.1 200 OK\r\n" + 
                                        	"Content-Type: video/mp4\r\n" + 
                                            "Server: DaldaVo DRM Server\r\n" + 
                                            "Content-Length: " + strPlainLength + 
											"\r\n\r\n";  
                                        byte[] bsHeaderStream = s.getBytes();
										out.write(bsHeaderStream);
										out.flush();
                                        
                                        isFirstPlay = false;
                                        // start_bytes is reset so that resume offsets after a full
                                        // response count from byte 0.
                                        start_bytes = 0;
                                	}
                                	
                                	mLogger.D("\nuLearningService::TransmissionManager - Inputed HTTP header message :" + "\r\n" + s);
                                }
                                
                                mLogger.D("uLearningService::TransmissionManager - Push raw data");
                                
                      		    // Fresh buffers for each pass: push_buffer receives decrypted
                      		    // output, put_drm_data holds encrypted bytes from the network, and
                      		    // get_drm_data carries bytes to the socket.
                      		    push_buffer     = ByteBuffer.allocate(DRM_READ_BUFFER_SIZE);
                                put_drm_data    = new byte[DRM_READ_BUFFER_SIZE];
                                get_drm_data    = new byte[DRM_READ_BUFFER_SIZE];
                                
                                // Counts decrypted bytes written in this pass; added to
                                // start_bytes it gives the resume offset.
                                int get_pushTotalSize = 0;
                                
                                while( true ) {
                                	// Checked before every chunk, so an unmount stops the
                                	// download.
                                	if( referenceCount <= 0 ) return;
                                	
                                	push_buffer.clear();
                                                  
                                    mLogger.D("uLearningService::TransmissionManager - DRMRead Starting");
                                    // A positive result is decrypted data ready to send; zero
                                    // means the decoder either finished or needs more encrypted
                                    // input.
                                    long get_readSize = hDRMInterface.DRMRead(drmFd, push_buffer, DRM_READ_BUFFER_SIZE);
                                    get_pushTotalSize = (int)(get_pushTotalSize + get_readSize);
                                    mLogger.D("uLearningService::TransmissionManager - DRMRead Returning " + get_readSize);
                                    
                                    push_buffer.flip();
                                   
                                    if( get_readSize == 0) {
                                    	// A value of 1 from the end check means all content was
                                    	// decrypted, and the pass ends normally.
                                    	if(hDRMInterface.DRMVfIsReachedToEndOfFile(drmFd) == 1 ) {
                                    		mLogger.D("uLearningService::TransmissionManager - DRMVfIsReachedToEndOfFile returning true");
                                        	break;
                                        }
                                    	
                                    	mLogger.D("uLearningService::TransmissionManager - DRMVfIsReachedToEndOfFile returning false");
                                    	// The returned value, when not negative, is passed back to
                                    	// DRMVfSetBuffer with the next block; a negative value
                                    	// ends the pass.
                                    	dcfContentPointer = hDRMInterface.DRMVfShouldUpdateBuffer(drmFd);
                                    	if( dcfContentPointer < 0) {
                                    		break;
                                    	}
                                    	
                                        mLogger.D("uLearningService::TransmissionManager - DRMVfShouldUpdateBuffer returning " + dcfContentPointer);
                                        mLogger.D("uLearningService::TransmissionManager - Start receiving buffer...");
                                        
                                        int receivedTotalSize = 0;
                                        int r = 0;
                                        
                                        // Fills up to one full buffer from the network, stopping
                                        // early at end of stream or on a read exception, which is
                                        // recorded as r = -1.
                                        while (receivedTotalSize < DRM_READ_BUFFER_SIZE) {
                                            try {                                                                    
                                                r = content.read(put_drm_data, receivedTotalSize, DRM_READ_BUFFER_SIZE - receivedTotalSize);
                                            } catch(Exception ex) {
                                            	r = -1;
                                            	mLogger.D("uLearningService::TransmissionManager - r_in.read Exception : " + ex.toString());			                                                                
                                                break;
                                            }                                                                
                                            if (r == -1) break;
                                            receivedTotalSize += r;
                                        }
                                    
                                        mLogger.D("uLearningService::TransmissionManager - receivedTotalSize " + receivedTotalSize);
                                        
                                        // Nothing arrived and the stream ended, so the session is
                                        // treated as broken.
                                        if( receivedTotalSize == 0 && r == -1) { // network connection error
                                            mLogger.D("uLearningService::TransmissionManager - Unconnected session of download server");

                                    		// Worked example: plain length 5000, pass started at
                                    		// 0, 3000 bytes pushed gives 3000, which is short of
                                    		// 5000, so the next pass reopens the download with a
                                    		// Range from byte 3000 and sends no new header.
                                    		long get_pushSize = get_pushTotalSize;
                                    		get_pushSize += start_bytes;
                                    		
                                    		if( get_pushSize != intPlainLength ) {
                                    			mLogger.D("uLearningService::TransmissionManager - Retry request(pushed total data size : " + get_pushTotalSize + ", raw total size : " + strPlainLength + ")");
                                    			end_bytes = intPlainLength;
                                    			
                                        		// The old stream, decoder handle and connection are
                                        		// released before the retry; drmFd is zeroed so
                                        		// finally does not close it again.
                                        		if( content != null) {
                                        			content.close();        	   					
                                                }
                                        		
                                        		if( drmFd > 0 )
                                        			hDRMInterface.DRMClose(drmFd);
                                        		drmFd = 0;
                                        		connection.disconnect();
                                        		
                                        		start_bytes = get_pushSize;
                                        		isRetry = true;
                                        		isRange = true;
                                    		} else {
                                    			// All bytes were relayed, so the outer loop ends
                                    			// after this pass.
                                    			isRetry = false;
                                    		}
                                    		break;
                                        }
                                          
                                        // Partial blocks are still handed over; the decoder gets
                                        // exactly receivedTotalSize bytes.
                                        if (receivedTotalSize > 0) {
                                        	mLogger.D("uLearningService::TransmissionManager - DRMVfSetBuffer drmFd : " + drmFd + ", receivedTotalSize : " + receivedTotalSize + ", dcfContentPointer : " + dcfContentPointer);
                                            hDRMInterface.DRMVfSetBuffer( drmFd, put_drm_data, receivedTotalSize, dcfContentPointer );
                                            mLogger.D("uLearningService::TransmissionManager - DRMVfSetBuffer");
                                        }
                                    }else{
                                    	// Decrypted bytes are copied out and written to the player
                                    	// at once, then the buffer is reused.
                                    	push_buffer.get(get_drm_data, 0, (int)get_readSize);
                                    	push_buffer.flip();
                                    	
                                    	out.write(get_drm_data, 0, (int)get_readSize);
                                    	out.flush();
                                        mLogger.D("uLearningService::TransmissionManager - Push decrypted data " + get_readSize);
                                    }
                                }
                                
                                // Without a pending retry, the request is complete.
                                if( !isRetry ) {
                                	break;
                                }
							}
                        }
            		}	
                } catch(Exception exception){
                   	// Any failure, including a client hanging up, is only logged; no error
                   	// response is written.
                   	mLogger.D("uLearningService::TransmissionManager - exception : " + exception.toString());
                } finally {                   
                	// The file, decoder handle, streams and socket are closed here, and errors
                	// while closing are ignored.
                	try {

            			if ( raf != null ) {
           					raf.close();
           				}
            			
           				// Only positive handles are closed; a retry zeroes drmFd after closing its
           				// own handle.
           				if(drmFd > 0)
                        	hDRMInterface.DRMClose(drmFd);
           				
						if( in != null )  
							in.close();
						
    					if( out != null )                               
    						out.close();
    					
						if( content != null ){
    						content.close();
    					}
						 
						if( socket != null )   		                                                 
							socket.close();
						
                		mLogger.D("uLearningService::TransmissionManager - Close TransmissionManager");
                		
    				} catch (IOException | NullPointerException e) {
    				}
               } 
      }
    }
    
}
