package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class Comment implements Serializable {
    private int no; //번호
    private int replyIndex; //댓글의 인덱스
    private int stuIndex; //수강자 인덱스
    private int replyFirst;
    private String replyText; //댓글내용
    private String replyDate; //댓글날짜
    private String claimYN; //이의제기여부
    private String replyStatus; //댓글상태
    private String replyStatusName; //댓글상태네임
    private String userName; //사용자이름
    private String photoUrl;//사용자사진
    private String userKindName;//사용자 구분명
    private String empClass;//수강코드구분
    private String canDel;//삭제권한여부
    /**
     * Paging values are strings; parse them before comparing with minPage, maxPage or lastPage.
     */
    private String page; //현재페이지
    private String qcpp; //페이지당 표출 갯수
    private String counts; //페이지 전체 토탈갯수
    private int minPage; //최소 그룹페이지
    private int maxPage; //최대 그룹페이지
    private int lastPage; //마지막 페이지
    /**
     * Starts empty, so replies can be added without a null check; each reply nests further
     * Comments.
     */
    private ArrayList<Comment> replyLists = new ArrayList<>(); //댓글 리스트
}
