/*
 * Gathers the integer, byte and string constants shared across the player: controller state codes,
 * track and codec types, internal and statistics message codes, packet-sender queue element types,
 * RTP and RTCP values, and error code strings. Several groups occupy their own numeric block
 * (1000s states, 1100s messages, 1200s statistics, 1300s codecs, 1600s media selections, 1700s
 * lock-handler states), so a value hints at its group. FILE_SAVE_PATH is the one value computed at
 * runtime; every other constant has a literal initializer, making it a compile-time constant that
 * Java inlines into callers, so changing one means recompiling the classes that use it.
 */
package com.zalmemex.tblock.poa.core;

import android.os.Environment;

public class PoaConst {

	// FSM 
	public static final int CONTROLLER_STATE_IDLE = 1000 ; 
	/**
	 * State codes run without gaps from IDLE at 1000 to PREPARING at 1014, fifteen values; the two
	 * STOPPING states sit at 1006 and 1007, while PAUSING through PREPARING follow ERROR from 1009
	 * on, so the whole range 1000–1014 stays clear of the 1100s message codes.
	 */
	public static final int CONTROLLER_STATE_INITIALIZED = 1001 ; 
	public static final int CONTROLLER_STATE_PREPARED = 1002 ; 
	public static final int CONTROLLER_STATE_STARTED = 1003 ; 
	public static final int CONTROLLER_STATE_PAUSED = 1004 ; 
	public static final int CONTROLLER_STATE_STOPPED = 1005 ; 
	public static final int CONTROLLER_STATE_STOPPING_FROM_PAUSED_OR_ERROR = 1006 ; 
	public static final int CONTROLLER_STATE_STOPPING_FROM_STARTED = 1007 ; 
	public static final int CONTROLLER_STATE_ERROR = 1008 ;
	public static final int CONTROLLER_STATE_PAUSING = 1009 ;
	public static final int CONTROLLER_STATE_SEEKING = 1010 ;
	public static final int CONTROLLER_STATE_STARTING = 1011 ;
	public static final int CONTROLLER_STATE_STARTING_FROM_SEEKING = 1012 ;
	public static final int CONTROLLER_STATE_STARTING_FROM_PAUSED = 1013 ;
	public static final int CONTROLLER_STATE_PREPARING = 1014 ;

	// Track type
	public static final int TRACKTYPE_AUDIO = 1 ;
	/**
	 * Track types run 1 through 10 with no gaps, ending at UNKNOWNTRACK; 0 is not among them, so
	 * an int field left at its default holds no valid track type.
	 */
	public static final int TRACKTYPE_VIDEO = 2 ;
	public static final int TRACKTYPE_COMPLEX = 3 ;
	public static final int TRACKTYPE_LOGO = 4 ;
	public static final int TRACKTYPE_SUBTITLE = 5 ;
	public static final int TRACKTYPE_BUTTONS = 6 ;
	public static final int TRACKTYPE_CONTROL = 7 ;
	public static final int TRACKTYPE_HINT_RTP = 8 ;
	public static final int TRACKTYPE_META = 9 ; 
	public static final int TRACKTYPE_UNKNOWNTRACK = 10 ; 

	// Internal message
	public static final int MESSAGE_ERROR = 1100 ;
	/**
	 * Internal message codes run from 1100 to 1111 without gaps.
	 */
	public static final int MESSAGE_BUFFERING = 1101 ;
	public static final int MESSAGE_PROGRESS_DIALOG_BEGIN = 1102 ;
	public static final int MESSAGE_PROGRESS_DIALOG_END = 1103 ;
	public static final int MESSAGE_STOP = 1104 ;
	public static final int MESSAGE_START = 1105 ;
	public static final int MESSAGE_FINISH = 1106 ;
	public static final int MESSAGE_PROMPT_APPL_UPDATE = 1107 ;
	public static final int MESSAGE_BEGIN_APPL_UPDATE = 1108 ;
	public static final int MESSAGE_PAUSE = 1109 ;
	public static final int MESSAGE_PLAY_TIME = 1110 ;
	public static final int MESSAGE_PROGRESS_DIALOG_RECONNECT = 1111 ;
	
	/**
	 * The MODEL2 notifications start at 1121, so no constant here takes 1112–1120 between the two
	 * internal message blocks.
	 */
	public static final int MESSAGE_ON_MODEL2_MESSAGE = 1121 ;
	public static final int MESSAGE_ON_MODEL2_CHANNEL_LOCKED = 1122 ;
	public static final int MESSAGE_ON_MODEL2_CHANNEL_UNLOCKED = 1123 ;
	public static final int MESSAGE_ON_MODEL2_CHANNEL_JOINED = 1124 ;
	public static final int MESSAGE_ON_MODEL2_CHANNEL_LEAVED = 1125 ;
	public static final int MESSAGE_ON_MODEL2_CAMERA_CHANGED = 1126 ; 

	// Debug message
	public static final int MESSAGE_DEBUG = 1200 ;

	// temp debug message
	public static final int MESSAGE_STATISTICS_AUDIO_NETWORK_RECEIVE_COUNT = 1200 ;
	/**
	 * Receive and decode statistics count up from 1200 to 1208 with audio on even values and video
	 * on odd ones, ending with AUDIO_RENDER_DUMMY_COUNT at 1208.
	 */
	public static final int MESSAGE_STATISTICS_VIDEO_NETWORK_RECEIVE_COUNT = 1201 ;
	public static final int MESSAGE_STATISTICS_AUDIO_DECODER_PROCESS_TIME = 1202 ;
	public static final int MESSAGE_STATISTICS_VIDEO_DECODER_PROCESS_TIME = 1203 ;
	public static final int MESSAGE_STATISTICS_AUDIO_DECODER_BUFFER_COUNT = 1204 ;
	public static final int MESSAGE_STATISTICS_VIDEO_DECODER_BUFFER_COUNT = 1205 ;
	public static final int MESSAGE_STATISTICS_AUDIO_RENDER_COUNT = 1206 ;
	public static final int MESSAGE_STATISTICS_VIDEO_RENDER_COUNT = 1207 ;
	public static final int MESSAGE_STATISTICS_AUDIO_RENDER_DUMMY_COUNT = 1208 ;
	
	
	/**
	 * Sending-side statistics fill 1250–1257 with the same audio-even, video-odd pattern; the
	 * capture counts at 1250 and 1251 are declared further down but come first numerically, and
	 * the network send counts close the block at 1256 and 1257.
	 */
	public static final int MESSAGE_STATISTICS_AUDIO_ENCODER_PROCESS_TIME = 1252 ;
	public static final int MESSAGE_STATISTICS_VIDEO_ENCODER_PROCESS_TIME = 1253 ;
	public static final int MESSAGE_STATISTICS_AUDIO_ENCODER_BUFFER_COUNT = 1254 ;
	public static final int MESSAGE_STATISTICS_VIDEO_ENCODER_BUFFER_COUNT = 1255 ;
	
	/**
	 * RESET_ALL and the four UPDATE codes sit at 1290–1294, apart from both counter blocks.
	 */
	public static final int MESSAGE_STATISTICS_RESET_ALL = 1290 ;	
	public static final int MESSAGE_STATISTICS_UPDATE_AUDIO_PLAY = 1291 ;
	public static final int MESSAGE_STATISTICS_UPDATE_VIDEO_PLAY = 1292 ;
	public static final int MESSAGE_STATISTICS_UPDATE_AUDIO_SEND = 1293 ;
	public static final int MESSAGE_STATISTICS_UPDATE_VIDEO_SEND = 1294 ;
	
	public static final int MESSAGE_STATISTICS_VIDEO_CAPTURE_COUNT = 1251 ;
	public static final int MESSAGE_STATISTICS_AUDIO_CAPTURE_COUNT = 1250 ;
	
	public static final int MESSAGE_STATISTICS_AUDIO_NETWORK_SEND_COUNT = 1256 ;
	public static final int MESSAGE_STATISTICS_VIDEO_NETWORK_SEND_COUNT = 1257 ;
	
	// packetSender queue data type
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY = 768 ;
	/**
	 * Queue element types share one block, 768–778, so a single int marks an element as a command
	 * or as audio or video data; the two ABSOLUTE_TIME command variants sit after the data types
	 * at 777 and 778 rather than next to SEEK_TO and RTSP_PLAY.
	 */
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_AUDIO_PLAY = 769 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_VIDEO_PLAY = 770 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_PAUSE = 771 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO = 772 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_DISCARD_VIDEO_PACKET = 773 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_KEEP_VIDEO_PACKET = 774 ;
	public static final int QUEUE_ELEMENT_TYPE_AUDIO_DATA = 775 ;
	public static final int QUEUE_ELEMENT_TYPE_VIDEO_DATA = 776 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_SEEK_TO_WITH_ABSOLUTE_TIME = 777 ;
	public static final int QUEUE_ELEMENT_TYPE_COMMAND_RTSP_PLAY_WITH_ABSOLUTE_TIME = 778 ;
	

	// RTP packet payload type
	public static final int RTP_PAYLOAD_AUDIO_MP4A_LATM=100;
	/**
	 * The audio payload type numbers 100, 110 and 111 all lie in RTP's dynamic range 96–127, where
	 * the session description binds each number to a format.
	 */
	public static final int RTP_PAYLOAD_AUDIO_MPEG4_GENERIC_HBR=111;
	public static final int RTP_PAYLOAD_AUDIO_MPEG4_GENERIC_LBR=110;
	public static final int RTP_MAX_PAYLOAD_SIZE = 1386;
	/**
	 * Size in bytes of the payload-specific header that precedes the media bytes for each video
	 * codec; a size of 0 means no such header comes first.
	 */
	public static final int RTP_PAYLOAD_HEADER_SIZE_MJPEG = 8;
	public static final int RTP_PAYLOAD_HEADER_SIZE_MPEG4 = 0; 
	public static final int RTP_PAYLOAD_HEADER_SIZE_H264 = 0; 

	/**
	 * Alternative choices numbered 1 to 5; 0 is not one of them, so an unset int selects none.
	 */
	public static final int MIC_VOL_ERROR_WORK_AROUND_PROXY_RECORDER = 1;
	public static final int MIC_VOL_ERROR_WORK_AROUND_TONE_HACK = 2;
	public static final int MIC_VOL_ERROR_WORK_AROUND_AUDIO_RECORDER_RECREATE = 3;
	public static final int MIC_VOL_ERROR_WORK_AROUND_AUDIO_TRACK_PAUSE_AND_PLAY = 4;
	public static final int MIC_VOL_ERROR_WORK_AROUND_AMPLIFY = 5;

	/**
	 * Audio codecs take 1301–1307 and video codecs 1321–1323, so the two kinds never share a value
	 * and 1308–1320 lies between them.
	 */
	public static final int CODEC_AUDIO_AAC = 1301;
	public static final int CODEC_AUDIO_MP3 = 1302;
	public static final int CODEC_AUDIO_AMR = 1303;
	public static final int CODEC_AUDIO_ILBC = 1304;
	public static final int CODEC_AUDIO_SPEEX = 1305;
	public static final int CODEC_AUDIO_G711_PCMU = 1306;
	public static final int CODEC_AUDIO_G711_PCMA = 1307;

	public static final int CODEC_VIDEO_MPEG4 = 1321;
	public static final int CODEC_VIDEO_MJPEG = 1322;
	public static final int CODEC_VIDEO_H264 = 1323;

	public static final int MODE_PROXY = 1400;
	public static final int MODE_SW = 1401;
	
	/**
	 * Sync modes run from -1 to 3; DEFAULT is 0, the value an int field holds before assignment,
	 * so NONE must be set explicitly as -1.
	 */
	public static final int PLAY_SYNC_MODE_NONE = -1 ;
	public static final int PLAY_SYNC_MODE_DEFAULT = 0 ;
	public static final int PLAY_SYNC_MODE_LOCAL = 1 ;
	public static final int PLAY_SYNC_MODE_AUDIO = 2 ;
	public static final int PLAY_SYNC_MODE_VIDEO = 3 ;

	public static final String PROXY_TEMP_FILE_NAME_PREFIX = "vendor-sos-temp-" ;
	/**
	 * Computed once, when PoaConst is first initialized, by calling
	 * Environment.getExternalStorageDirectory; the path is then kept for the life of the process,
	 * and because this is not a compile-time constant, reading it is what triggers that class
	 * initialization.
	 */
	public static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() ;

	/**
	 * Default packet time for audio, counted in milliseconds per packet as with the SDP ptime
	 * attribute.
	 */
	public static final int DEFAULT_PTIME = 20 ;
	public static final int AUDIO_MIN_SEND_INTERVAL = 1000 ; //(ms)

	public static final int REUSE_COUNT_OF_LAST_AUDIO_DATA = 1 ;
	public static final int BYTE_BUFFER_ID_RECEIVED_VIDEO_COUNT = 5 ;

	/**
	 * Keys naming the received and decoded audio and video buffers; the four strings are distinct,
	 * and a key built at runtime must be compared with equals, since == only matches the interned
	 * literal itself.
	 */
	public static final String BYTE_BUFFER_ID_RECEIVED_AUDIO = "RECEIVED_AUDIO" ;
	public static final String BYTE_BUFFER_ID_RECEIVED_VIDEO = "RECEIVED_VIDEO" ;
	public static final String BYTE_BUFFER_ID_DECODED_AUDIO = "DECODED_AUDIO" ;
	public static final String BYTE_BUFFER_ID_DECODED_VIDEO = "DECODED_VIDEO" ;

	/**
	 * SOS_MODEL_NOT is 0, the default of an unset int; the models step by 100, with SOS_MODEL_2_1
	 * at 210 between models 2 and 3.
	 */
	public static final int SOS_MODEL_NOT = 0 ;
	public static final int SOS_MODEL_1 = 100 ;
	public static final int SOS_MODEL_2 = 200 ;
	public static final int SOS_MODEL_2_1 = 210 ;
	public static final int SOS_MODEL_3 = 300 ;
	public static final int SOS_MODEL_4 = 400 ;

	public static final int AUDIO_SPECAIL_SHORT_FRAME_LEN = 2 ;

	public static final String CAMERA_FACE = "Face" ;
	public static final String CAMERA_BACK = "Back" ;

	/** Model2 cmd */
	public static final byte RTCP_MESSAGE_RECEIVE = 0x10;

	/**
	 * Command bytes group by their high hex digit: lock and unlock in 0x1_, text, audio and video
	 * sends in 0x2_, ready and queue in 0x3_, lock info in 0x4_, announce in 0x5_, join and leave
	 * in 0x6_, camera and latency in 0x7_. Each value is below 0x80, so a received byte equals its
	 * constant whether read signed or masked with 0xFF.
	 */
	public static final byte RTCP_COMMAND_LOCK_CHANNEL = 0x11;
	/**
	 * Outcome codes sit right after their command: LOCKED and FAILED_LOCK at 0x12 and 0x13 follow
	 * LOCK at 0x11, and UNLOCKED and FAILED_UNLOCK at 0x17 and 0x18 follow UNLOCK at 0x16.
	 */
	public static final byte RTCP_COMMAND_LOCKED_CHANNEL = 0x12;
	public static final byte RTCP_COMMAND_FAILED_LOCK_CHANNEL = 0x13;
	public static final byte RTCP_COMMAND_UNLOCK_CHANNEL = 0x16;
	public static final byte RTCP_COMMAND_UNLOCKED_CHANNEL = 0x17;
	public static final byte RTCP_COMMAND_FAILED_UNLOCK_CHANNEL = 0x18;
	/**
	 * JOIN and LEAVE at 0x61 and 0x62 are mirrored by JOINED and LEAVED at 0x63 and 0x64, in the
	 * same order.
	 */
	public static final byte RTCP_COMMAND_JOIN_CHANNEL = 0x61;
	public static final byte RTCP_COMMAND_LEAVE_CHANNEL = 0x62;
	public static final byte RTCP_COMMAND_JOINED_CHANNEL = 0x63;
	public static final byte RTCP_COMMAND_LEAVED_CHANNEL = 0x64;
	public static final byte RTCP_COMMAND_SEND_TEXT_ALL = 0x21;
	public static final byte RTCP_COMMAND_SEND_TEXT  = 0x22;
	public static final byte RTCP_COMMAND_SEND_AUDIO_ALL  = 0x25;
	public static final byte RTCP_COMMAND_SEND_AUDIO_ALL_2  = 0x26; // AudioAllWithoutSelfID
	public static final byte RTCP_COMMAND_SEND_VIDEO_ALL = 0x27;
	public static final byte RTCP_COMMAND_REQUEST_LOCK_INFO = 0x41;
	public static final byte RTCP_COMMAND_RESPONSE_LOCK_INFO = 0x42;
	public static final byte RTCP_COMMAND_RECEIVED_READY_Q = 0x32;
	public static final byte RTCP_COMMAND_SEND_READY_Q = 0x31;
	public static final byte RTCP_COMMAND_SEND_Q = 0x33;
	public static final byte RTCP_COMMAND_SEND_CUT = 0x35;
	
	public static final byte RTCP_COMMAND_ANNOUNCE_STOPPED = 0x51; // 발언권종료신호
	public static final byte RTCP_COMMAND_STOP_ANNOUNCE = 0x52; // 발언권자동취소신호.
	
	public static final byte RTCP_COMMAND_PEER_DOWNLOAD_LATENCY_CHANGED = 0x75;
	public static final byte RTCP_COMMAND_CAMERA_ROTATED = 0x71;
	
	/**
	 * Lock-handler states run 1700–1704; LOCKED and LOCKED_BY_ME are separate values, so a check
	 * for any held lock must test both.
	 */
	public static final int RTCP_MESSAGE_HANDLER_STATUS_UNLOCKED = 1700;
	public static final int RTCP_MESSAGE_HANDLER_STATUS_LOCKING = 1701;
	public static final int RTCP_MESSAGE_HANDLER_STATUS_LOCKED = 1702;
	public static final int RTCP_MESSAGE_HANDLER_STATUS_LOCKED_BY_ME = 1703;
	public static final int RTCP_MESSAGE_HANDLER_STATUS_UNLOCKING = 1704;
	
	/**
	 * Four media selections at 1600–1603 cover audio only, video only, both and neither; NONE is
	 * 1603, not 0, so an int left at its default matches none of them.
	 */
	public static final int AUDIO_ONLY = 1600 ;
	public static final int VIDEO_ONLY = 1601 ;
	public static final int AUDIO_VIDEO_ALL = 1602 ;
	public static final int AUDIO_VIDEO_NONE = 1603 ;
	
	/** error code */
	public static final String ERROR_CODE_ILLEGAL_STATE = "E0015" ;
	/**
	 * Error codes are strings from E0001 to E0039, declared out of numeric order; == matches only
	 * when both sides are these interned literals, so a code read from a message or log must be
	 * compared with equals.
	 */
	public static final String ERROR_CODE_SERVER_CONNECTION_FAIL = "E0017" ;
	public static final String ERROR_CODE_UNSUPPORTED_CODEC = "E0016" ;
	public static final String ERROR_CODE_LICENSE_EXPIRED = "E0014" ;
	public static final String ERROR_CODE_MEMORY_USAGE_LIMIT_EXCEEDED = "E0013" ;
	public static final String ERROR_CODE_SOCKET_TIMEOUT = "E0012" ;
	public static final String ERROR_CODE_SOCKET_CONNECTION_RESET_BY_PEER = "E0011" ;
	public static final String ERROR_CODE_PLAYER_DATASOURCE_NOT_FOUND = "E0010" ;
	public static final String ERROR_CODE_RUN_TIME = "E0003" ;
	public static final String ERROR_CODE_RTSP_PLAY_FAIL = "E0004" ;
	public static final String ERROR_CODE_RTSP_PAUSE_FAIL = "E0005" ;
	public static final String ERROR_CODE_START_FAIL = "E0002" ;
	public static final String ERROR_CODE_PREPARE_FAIL = "E0001" ;
	public static final String ERROR_CODE_RTSP_FAIL = "E0018" ;
	public static final String ERROR_CODE_SDP_CONTENT_ERROR = "E0019" ;
	public static final String ERROR_CODE_DATA_CRYPTO_ERROR = "E0020" ;
	public static final String ERROR_CODE_INVALID_ARG = "E0021" ;
	public static final String ERROR_CODE_START_TIME_OUT_OF_RANGE = "E0024" ;

	public static final String ERROR_CODE_RTSP_OR_RTP_FAIL_BY_UNKNOWN_EXCEPTION = "E0022" ;
	public static final String ERROR_CODE_CODEC_RUN_TIME = "E0023" ;
	public static final String ERROR_CODE_SERVER_TIME_NOT_RECEIVED_YET = "E0025" ;
	public static final String ERROR_CODE_CAMERA_NOT_READY = "E0026" ;
	public static final String ERROR_CODE_SOCKET_CLOSED = "E0027" ;
	public static final String ERROR_CODE_INVALID_RTSP_RESPONSE = "E0028" ;
	public static final String ERROR_CODE_RTSP_AUTH_FAIL = "E0029" ;
	public static final String ERROR_CODE_CODEC_INIT = "E0030" ;
	public static final String ERROR_CODE_NETWORK_LATENCY = "E0031" ;
	public static final String ERROR_CODE_RTSP_NOT_ACCEPTABLE = "E0032" ;
	
	public static final String ERROR_CODE_LOCK_STATUS_INCONSISTENCY_ERROR = "E0033" ;	
	public static final String ERROR_CODE_SOCKET_WRITE_TIMEOUT_ERROR = "E0034";
	public static final String ERROR_CODE_SERVER_MAX_SESSION_LIMIT_EXCEEDED_ERROR = "E0035";
	public static final String ERROR_CODE_RTSP_RESPONSE_ERROR = "E0036";
	public static final String ERROR_CODE_SDCARD_ACCESS_ERROR = "E0037";	
	public static final String ERROR_CODE_OPENGL_UNSUPPORTED_TEXTURE_RESOLUTION_ERROR = "E0038";	
	public static final String ERROR_CODE_LISTENER_CALLBACK_RUNTIME_ERROR = "E0039";	
	
}
