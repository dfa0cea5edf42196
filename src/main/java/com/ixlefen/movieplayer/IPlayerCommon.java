package com.ixlefen.movieplayer;

import android.content.Context;

import com.ixlefen.media.widget.AquaNMediaController;

public interface IPlayerCommon {
    public AquaNMediaController getCustomerMediaController(Context con); // 각 동영상 TYPE 별 컨트롤러 입히기 기본배경과는 다르게할때
    public boolean getUseSubtitles( ); // 자막 처리 사용 유무
    public boolean getBookmarkUse( ); // 북마크 사용유무
    public void RegBookmarkParam( ); // 북마크 사용 등록 통신 부가정보를 사용할때
    public void RegContents( ); // 시청 컨텐츠 기록
    public void RegDuplicate( );
    public void QualitySelected(String obj_id, String desc_id, int select_pos); // 화질선택시
}
