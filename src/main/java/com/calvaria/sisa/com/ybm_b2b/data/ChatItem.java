/*
 * Serializable chat message: its text and whether the current user sent it.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChatItem implements Serializable {

    private String message;
    private boolean me; // true: 내 말풍선
}
