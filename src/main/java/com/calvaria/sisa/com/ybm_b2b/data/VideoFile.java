/*
 * Serializable path, file name and selection flag; Lombok names the flag's getter isSelect.
 */
package com.calvaria.sisa.com.ybm_b2b.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class VideoFile implements Serializable {

    private String path;
    private String fileName;
    private boolean select;
}
