/*
 * Holds upload settings as strings, each with a default except sign, which starts null; only the
 * slice setting is turned into a number, through getSliceSize.
 */
package com.lanrato.riversdk.core.upload;

/**
 * 上传配置
 */
public class UploadConfig {
    private String level = "1";
    private String model = "0";
    private String slice = "256";
    private String path = "";
    private String sign;

    public String getLevel() {
        return level;
    }

    public String getModel() {
        return model;
    }

    public String getPath() {
        return path;
    }

    public String getSign() {
        return sign;
    }

    public int getSliceSize() {
        // 256 is returned whenever parsing fails, so slice "abc" or null throws, prints a trace
        // and gives 256, while "512" gives 512; no range check is made, so "0" or "-1" pass
        // through.
        int result = 256;
        try {
            result = Integer.parseInt(slice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "UploadConfig{" +
                "level='" + level + '\'' +
                ", model='" + model + '\'' +
                ", slice='" + slice + '\'' +
                ", path='" + path + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSlice(String slice) {
        // The text is stored as given and is only checked when getSliceSize parses it.
        this.slice = slice;
    }
}
