package com.calvaria.sisa.com.DRM;

import DaldaVo.ul.ybmSisa.uLearningService;

public class uLearningDRMLocalServerInterface {
	static public boolean loadState = false;
	private static uLearningService m_uLearningService = null;

	/////////////////////////////////////////////////////////////////////
	/**
	 * 서비스 생성
	 * @param appPath
	 * @return 서비스 생성 성공(true), 실패(false) 여부
	 * @details
	 */
	public boolean loadDRMLocalServer(String appPath) {
		if (loadState == false) {
			// 클래스 생성
			m_uLearningService = new uLearningService();
			
			// 복호화 파일이 저장될 경로 전달
			if (m_uLearningService.setAppPath(appPath) == false)
				return false;

			// 서비스 동작시작
			m_uLearningService.onCreate();

			loadState = true;
		}

		return true;
	}
	
	/////////////////////////////////////////////////////////////////////
	/**
	 * 서비스 중지(삭제)
	 * @details
	 */
	public void unloadDRMLocalServer() {
		if (loadState == true) {
			// 서비스 동작 중지
			m_uLearningService.onDestroy();
			// 클래스 삭제
			m_uLearningService = null;

			loadState = false;
		}
	}
	
	public int getPort() {
		return m_uLearningService.getLocalPort();
	}
	/////////////////////////////////////////////////////////////////////
}
