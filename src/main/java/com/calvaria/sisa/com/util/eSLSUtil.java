/*
 * Groups the helpers of an e-learning client: string encryption and decryption through native
 * methods, with hex text as the wire form for encryption, little-endian conversion between shorts
 * or ints and bytes, building fixed 432-byte protocol headers and 784-byte file-info blocks,
 * reading socket data in 5120-byte chunks, plus stack-trace logging and a screen-width lookup. The
 * native library is loaded when the class initializes, so every instance method and the static
 * helpers depend on it being present. encryptData produces the uppercase hex form that the String
 * overload of decryptData parses back, and both go through UTF-16LE text.
 */
package com.calvaria.sisa.com.util;

import android.app.Activity;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @desc 이러닝 시스템 관련 유틸
 */
public class eSLSUtil {
	public eSLSUtil(){}
	
	private final short ID_IDLE           = 2001; // M->S S가 놀고 있을 때 사용하는 아이디
	/**
	 * Written little-endian at offsets 6–7 of the header built by makeSendSuccessHeader.
	 */
	private final short ID_STA_RECV_SUCC  = 2011; // M->S 서버가 데이터 받는데 성공 했을 때 사용하는 아이디
	
	/**
	 * Stored little-endian in the first two bytes of both the command and the upload headers.
	 */
	private final short ID_IDENTITY       = 7409; // 아이디의 시작 부분에 들어가는 값
	
	/**
	 * Written at offsets 44–45 of both the command and the upload headers.
	 */
	private final short ID_FLAG_STREAM    = 1;
	private final short ID_FLAG_FILE	  = 2;
	
	/**
	 * Chunk size for every read in both receive methods, and also the block size written at offset
	 * 236 of upload headers.
	 */
	private final int   DATA_UNITSIZE     = 5120; // 데이터를 보낼 때 나눠서 보내는 단위 설정
	/**
	 * Length of every header built here; bytes not set by a builder stay zero.
	 */
	private final int   SIZE_TRANS_HEADER = 432; // 헤더 사이즈
	private final int   SIZE_TRANS_DATA_INFO = 264; // 패킷 정보 사이즈
	/**
	 * Length of the file-info block: the path is copied from offset 0 and the data size is then
	 * written over offsets 780–783.
	 */
	private final int   SIZE_FILE_INFO = 784; // 파일 fileInfo 사이즈
	
	public static final int    DEFAULT_PORT = 5131;  // 이러닝 기본 포트값
	public static final String DEFAULT_IP = "203.0.113.10";  // 이러닝 기본 아이피
	
	/**
	 * Reassigned on each decryptData_utf8 call.
	 */
	Cipher dcipher;
	
    static {
        // Runs once when the class is first initialized; the three native methods at the end
        // resolve against this library, and UnsatisfiedLinkError is thrown if it cannot be loaded.
        System.loadLibrary("eSLSUtil");
    }
    
    /**
     * @desc 에러 내용을 로그에 출력
     * @param e
     */
	public static void printError(Throwable e) {
		// Only frames whose class name starts with the app's package prefix are logged, skipping
		// null and native frames, one error entry per frame tagged with its file name and showing
		// "[method] line : N", or just the line when the method name is null.
		StackTraceElement[] stieArray = e.getStackTrace();
		if(stieArray == null) return;
		
		int i, length;
		for(i=0, length=stieArray.length; i<length; i++){
			if( stieArray[i] == null || stieArray[i].isNativeMethod()){
				continue;
			}
			
			String className = stieArray[i].getClassName();
			if( className != null && className.startsWith("com.calvaria.sisa.com")){
				if( stieArray[i].getMethodName() == null){
					YBMLog.e(stieArray[i].getFileName(), "line : " + stieArray[i].getLineNumber());
				}else{
					YBMLog.e(stieArray[i].getFileName(), "[" + stieArray[i].getMethodName() + "] " + "line : " + stieArray[i].getLineNumber());
				}
			}
		}
	}
    
	/**
	 * @desc 특수문자 변환 처리 &#39;
	 * @param str
	 * @return
	 */
	public String ConvertDecimalNCRToString(String str){
        try{
	        // Takes the span from the first "&#" to the first ";" inclusive and parses the digits
	        // as a decimal code: "It&#39;s" gives span "&#39;", code 39 becomes an apostrophe, and
	        // the result is "It's". Every copy of that exact span is replaced. Any failure (no
	        // "&#", a ";" before it, non-numeric digits, null input) is swallowed and the input
	        // returned unchanged.
	        String oleNcr = str.substring(str.indexOf("&#"), str.indexOf(";")+1);
	        String strNcr = oleNcr.replace("&#", "");
	        String[] strLst = strNcr.split(";");
	        StringBuilder sb = new StringBuilder();
	        
	        for( int i=0, length=strLst.length ; i<length; i++ ){
	        	sb.append( (char)Integer.parseInt(strLst[i]) );
	        }
	        
	        str = str.replace(oleNcr, sb.toString());
        }catch(Exception e){}
        
        return str;
	}
	
	/**
	 * @desc JNI 암호화
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String encryptData(String str) throws Exception{
		// 4의 배수 길이가 되도록 공백으로 채운다
		int unit = 4 - (str.length() % 4);
		try{
			byte[] byteStr = null;
			String result = "";
	        
	        // Because unit is 4 when the length is already a multiple of 4, such input still gains
	        // four spaces: "abcd" becomes 8 chars, while "abcde" gains 3 to reach 8.
	        for (int i = 0 ; i < unit; i++) str += " ";
	        
	        // UTF-16LE gives two bytes per char, so the padded text always yields a byte count
	        // that is a multiple of 8 (8 chars give 16 bytes); out is sized to match.
	        byteStr = str.getBytes("UTF-16LE");
	        
	        long nSize = (long)byteStr.length;
	        byte[] out = new byte[(int)nSize];
	        Encrypt(nSize, byteStr, out);
	        String tmpStr = "";
	        
	        // Each byte becomes two hex digits: masking with 0xFF keeps the value non-negative and
	        // the "00" prefix plus last-two-chars cut zero-pads, so 0x0A gives "0A" and -1 gives
	        // "FF"; the string is twice the byte count.
	        for (int i = 0 ; i < out.length; i++) {
	            tmpStr = "00" + Integer.toHexString(out[i] & 0xFF);
	            result = result + tmpStr.substring(tmpStr.length() - 2);
	        }
	        result = result.toUpperCase();
	        
	        return result;
		}catch(Exception e){
			// Failures inside the try are printed and rethrown as a generic exception with code
			// 1060, which does not carry the original as its cause.
			e.printStackTrace();
			throw new Exception("데이터 변환 에러\nError Code : 1060");
		}
	}
	
	/**
	 * @desc Java 라이브러리 복호화
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String decryptData_utf8(String str) throws Exception {
		try {
			// A new DES cipher object is fetched on every call; lookup exceptions are ignored,
			// leaving dcipher as it was.
			dcipher = Cipher.getInstance("DES");
		} catch (NoSuchPaddingException | NoSuchAlgorithmException e) {}
		
		try {
			String data = "";
			// Input is URL-safe Base64 without line wraps; the decrypted bytes are read as UTF-8.
			byte[] byteResult = Base64.decode(str, Base64.NO_WRAP|Base64.URL_SAFE);
			byte[] byteData = dcipher.doFinal(byteResult);
			
			data = new String(byteData, "UTF8");
			
			return data;
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * @desc JNI 복호화
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public String decryptData(String str) throws Exception {
		try {
			String result = "";
			
			// Reads the input as hex pairs: "0AFF" gives nSize 2 and sour {10, 255}; an odd
			// trailing char is dropped by the integer division. Upper- and lowercase digits both
			// parse.
			long nSize = (long)(str.length()/2);
			int[] sour = new int[(int)nSize];
			byte[] out = new byte[(int)nSize];
			String temp = "";
			
			for (int i = 0; i < sour.length; i++) {
				temp = str.substring(i*2, i*2+2);
				sour[i] = (int)Long.parseLong(temp, 16);
			}
			
			Decrypt(nSize, sour, out);
			// The output is read as UTF-16LE and trimmed, which strips the space padding added by
			// encryptData along with any other leading or trailing chars up to U+0020.
			result = new String(out, "UTF-16LE");
			result = result.trim();
			
			return result;
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("데이터 변환 에러\nError Code : 1061");
		}
	}
	
	/**
	 * Takes the raw encrypted bytes instead of hex and decrypts them with Decrypt2, then decodes
	 * and trims the same way, with the same error code 1061.
	 */
	public String decryptData(byte[] byteStr) throws Exception {
		try {
			String result = "";
			long nSize = (long)(byteStr.length);
			byte[] out = new byte[(int)nSize];
			Decrypt2(nSize, byteStr, out);
			result = new String(out, "UTF-16LE");
			result = result.trim();
			return result;
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("데이터 변환 에러\nError Code : 1061");
		}
	}
    
	/**
	 * @desc 데이터 받기
	 * @param socket
	 * @return
	 * @throws Exception
	 */
	private byte[] receive(Socket socket) throws Exception{
		byte[] tmp = new byte[this.DATA_UNITSIZE];
		byte[] byteArr = new byte[0];
		
		try
		{			        
			// Reads until a read fills less than the whole 5120-byte buffer, so the end of a
			// message is inferred from a short read rather than from a length; I/O failures are
			// rethrown with code 1021.
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			
			// do-while 문에서 결과를 읽어 tmp 버퍼에 담아둠
			int r = 0;
			do
			{
				r = dis.read(tmp);
				byteArr = appandByteArray(byteArr, tmp, r);
			}while (r == tmp.length);
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("데이터를 가져오는데 실패하였습니다.\nError Code : 1021");
		}
		return byteArr;
	}
	
	/**
	 * @desc 데이터 받기 - 서버에서 보내주는 데이터의 사이즈만큼 다 받을 때까지 읽는다.
	 * @param socket
	 * @param dataSize
	 * @return
	 */
	private byte[] receive(Socket socket, int dataSize){
		byte[] tmp = new byte[this.DATA_UNITSIZE];
		byte[] byteArr = new byte[0];
		
		try
		{			        
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			
			// do-while 문에서 결과를 읽어 tmp 버퍼에 담아둠
			int    r      = 0;
			int    length = 0;
			int    totalLength = 0;
			do
			{
				// Each request is capped at the remaining count, so the loop never reads past
				// dataSize: for 12000, full reads request 5120, 5120, then 1760. Short reads just
				// repeat the loop until totalLength reaches dataSize; dataSize 0 does one
				// zero-length read and returns an empty array.
				length = tmp.length;
				if( (dataSize - totalLength) < tmp.length ){
					length = (dataSize - totalLength);
				}
				
				r = dis.read(tmp, 0, length);
				
				totalLength += r;
				
				byteArr = appandByteArray(byteArr, tmp, r);
			}while (totalLength < dataSize);
			
			YBMLog.d("test", "test length : " + r + "/ size : " + dataSize);
		}catch(Exception e){
			// Unlike the other overload, errors are only printed and the bytes gathered so far are
			// returned.
			e.printStackTrace();
		}
		
		return byteArr;
	}
	
	/**
	 * @desc byte배열을 이어붙인다.
	 * @param arr
	 * @param arrAdd
	 * @param addSize
	 * @return
	 */
	private byte[] appandByteArray(byte[] arr, byte[] arrAdd, int addSize){
		// Builds a new array of arr.length + addSize holding arr then the first addSize bytes of
		// arrAdd; arr is not changed, so callers must keep the result, and addSize must lie
		// between 0 and arrAdd.length.
		byte[] arrNew = new byte[arr.length + addSize];
		int count = 0;
		
		for(int i=0, length = arr.length; i<length; i++){
			arrNew[count] = arr[i];
			count++;
		}
		
		for(int i=0; i<addSize; i++){
			arrNew[count] = arrAdd[i];
			count++;
		}
		
		return arrNew;
	}
	
	/**
	 * @desc byte -> short
	 * @param b
	 * @return
	 */
	public short convertBytesToShort(byte[] b) {
		short d = 0;
		// Little-endian: b[0] is the low byte and b[1] the high, so {0x01, 0x02} gives 0x0201 =
		// 513; masking stops a negative b[0] from setting the high bits.
		d |= (b[1] << 8) & 0xff00;
		d |= b[0] & 0xff;
		return d;
	}
	
	/**
	 * @desc short -> byte
	 * @param d
	 * @return
	 */
	public byte[] convertShortToBytes(short d){
		byte[] b = new byte[2];
		// Inverse of convertBytesToShort: 513 gives {0x01, 0x02}.
		b[0] = (byte)(d & 0xff);
		b[1] = (byte)((d >> 8) & 0xff);
		
		return b;
	}
	
	/**
	 * @desc byte -> int
	 * @param b
	 * @return
	 */
	public int convertBytesToInt(byte[] b){
		int d = 0;
		// Little-endian over b[0..3]; each byte is masked to its own position so a negative byte
		// cannot spread sign bits: {0xFF, 0, 0, 0} gives 255, not -1.
		d |= (b[3] << 24) & 0xFF000000;
		d |= (b[2] << 16) & 0x00FF0000;
		d |= (b[1] << 8) & 0x0000FF00;
		d |= b[0] & 0x000000FF;
		
		return d;
	}
	
	/**
	 * @desc int -> byte
	 * @param d
	 * @return
	 */
	public byte[] convertIntToBytes(int d){
		byte[] b = new byte[4];
		// Low byte first: 5120 = 0x1400 gives {0x00, 0x14, 0x00, 0x00}.
		b[0] = (byte)(d & 0xff);
		b[1] = (byte)((d >> 8) & 0xff);
		b[2] = (byte)((d >> 16) & 0xff);
		b[3] = (byte)((d >> 24) & 0xff);
		return b;
	}
	
	/**
	 * @desc 데이터 수신 성공 헤더를 만든다.
	 * @return
	 */
	private byte[] makeSendSuccessHeader(){
		// The 2011 id goes at offsets 6–7, unlike the command and upload headers, which put the
		// identity at 0 and the command at 4.
		byte[] result = new byte[this.SIZE_TRANS_HEADER];
		byte[] byteShidTmp = convertShortToBytes(this.ID_STA_RECV_SUCC);
		
		for(int i=0, length=result.length; i<length; i++){
			result[i] = 0;
		}
		
		for(int i=0; i<byteShidTmp.length; i++){
			result[6+i] = byteShidTmp[i];
		}
		
		return result;
	}
	
	/**
	 * @desc 서버에 명령을 내릴 때 사용하는 헤더를 만든다.
	 * @param i2Cmd
	 * @param dataSize
	 * @return
	 */
	private byte[] makeCommandHeader(short i2Cmd, int dataSize){
		// Layout, all little-endian: identity at 0–1, command at 4–5, data type 1 at 40–41, stream
		// flag at 44–45, dataSize as an int at 48–51.
		byte[] result = new byte[this.SIZE_TRANS_HEADER];
		byte[] byteC0Id 	  = convertShortToBytes(this.ID_IDENTITY);
		byte[] byteHcxId 	  = convertShortToBytes(i2Cmd);
		byte[] byteDataType   = convertShortToBytes((short)1);
		byte[] byteFlag       = convertShortToBytes(this.ID_FLAG_STREAM);
		byte[] byteDataSize   = convertIntToBytes(dataSize);
		
		for(int i=0, length=result.length; i<length; i++){
			result[i] = 0;
		}
		
		for(int i=0; i<byteC0Id.length; i++){
			result[i] = byteC0Id[i];
		}
		
		for(int i=0; i<byteHcxId.length; i++){
			result[4+i] = byteHcxId[i];
		}
		
		for(int i=0; i<byteDataType.length; i++){
			result[40+i] = byteDataType[i];
		}
		
		for(int i=0; i<byteFlag.length; i++){
			result[44+i] = byteFlag[i];
		}
		
		for(int i=0; i<byteDataSize.length; i++){
			result[48+i] = byteDataSize[i];
		}
		
		return result;
	}
	
	/**
	 * @desc 서버에 데이터를 업로드할 때 사용하는 헤더를 만든다.
	 * @param i2Cmd
	 * @param i1Index : 인덱스(4바이트).
	 * @param i1DataSize : 데이터 사이즈(4바이트).
	 * @return
	 */
	private byte[] makeUploadHeader(short i2Cmd, int i1Index, int i1DataSize){
		// Same first fields as the command header but with data type 2, then the index as an int
		// at 48–51, count 2 as a short at 68–69, the data size at 72–75 and the 5120 block size at
		// 236–239.
		byte[] result = new byte[this.SIZE_TRANS_HEADER];
		byte[] byteC0Id 	  = convertShortToBytes(this.ID_IDENTITY);
		byte[] byteHcxId 	  = convertShortToBytes(i2Cmd);
		byte[] byteDataType   = convertShortToBytes((short)2);
		byte[] byteFlag       = convertShortToBytes(this.ID_FLAG_STREAM);
		byte[] byteIndex 	  = convertIntToBytes(i1Index);
		byte[] byteDataCount  = convertShortToBytes((short)2);
		byte[] byteDataSize   = convertIntToBytes(i1DataSize);
		byte[] byteBlockSize  = convertIntToBytes(this.DATA_UNITSIZE);
		
		for(int i=0, length=result.length; i<length; i++){
			result[i] = 0;
		}
		
		for(int i=0; i<byteC0Id.length; i++){
			result[i] = byteC0Id[i];
		}
		
		for(int i=0; i<byteHcxId.length; i++){
			result[4+i] = byteHcxId[i];
		}
		
		for(int i=0; i<byteDataType.length; i++){
			result[40+i] = byteDataType[i];
		}
		
		for(int i=0; i<byteFlag.length; i++){
			result[44+i] = byteFlag[i];
		}
		
		for(int i=0; i<byteIndex.length; i++){
			result[48+i] = byteIndex[i];
		}
		
		for(int i=0; i<byteDataCount.length; i++){
			result[68+i] = byteDataCount[i];
		}
		
		for(int i=0; i<byteDataSize.length; i++){
			result[72+i] = byteDataSize[i];
		}
		
		for(int i=0; i<byteBlockSize.length; i++){
			result[236+i] = byteBlockSize[i];
		}
		
		return result;
	}
	
	/**
	 * @desc 업로드하는 파일 정보
	 * @param loc
	 * @param i1DataSize
	 * @return
	 */
	private byte[] makeFileInfo(String loc, int i1DataSize){
		// No directory or file name is passed, so loc alone must be non-null and non-empty to get
		// a block back.
		return makeFileInfo(loc, null, null, i1DataSize);
	}
	
	/**
	 * @desc 업로드하는 파일 정보
	 * @param i1DataSize
	 * @return
	 */
	private byte[] makeFileInfo(String loc, String dirName, String fileName, int i1DataSize){
		byte[] fileInfo = new byte[this.SIZE_FILE_INFO];
		
		for(int i=0, length=fileInfo.length; i<length; i++){
			fileInfo[i] = 0;
		}
		
		// loc is rebuilt as dirName\fileName only when loc is null or blank and both names are
		// non-blank, e.g. "docs" and "a.txt" give "docs\a.txt"; a non-blank loc always wins, and
		// loc must be non-null after this step.
		if( (loc == null || loc.trim().equals("")) && 
			dirName != null  && (!dirName.trim().equals("")) &&
			fileName != null && (!fileName.trim().equals("")) ){
			loc = dirName + "\\" + fileName;
		}
		
		// An empty loc gives null rather than a block; a loc of only spaces is not equal to "" and
		// is written as is.
		if( !loc.equals("") ){
			byte[] byteLoc = null;
			
			try {
				// Non-ASCII characters encode as '?' bytes.
				byteLoc = loc.getBytes("ASCII");
				for(int i=0; i<byteLoc.length; i++){
					fileInfo[i] = byteLoc[i];
				}
				
				byte[] i1DataSizeTmp = convertIntToBytes(i1DataSize);
				
				for(int i=0; i<i1DataSizeTmp.length; i++){
					fileInfo[780 + i] = i1DataSizeTmp[i];
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				fileInfo = null;
			}
		}else{
			fileInfo = null;
		}
		
		return fileInfo;
	}
	
	/**
	 * @desc 화면 넓이 구하기
	 * @param activity
	 * @return
	 */
	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Width in pixels of the default display as reported through this activity's window
		// manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
    
	/**
	 * Implemented in the native library loaded above; each caller preallocates out with nInSize
	 * bytes and ignores the returned long.
	 */
	private native long Encrypt(long nInSize, byte[] sIn, byte[] Out);
	private native long Decrypt(long nInSize, int[] sIn, byte[] Out);
	private native long Decrypt2(long nInSize, byte[] sIn, byte[] Out);
}
