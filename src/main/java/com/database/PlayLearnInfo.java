/*
 * Maps one row of the PlayLearnInfo table through xUtils annotations and records a single playback
 * stretch of a course by a student. It holds the student, course, class and chapter ids, the
 * access and exit times as long values, the total length and the position on exit, and the study
 * way and sub-way. Callers read and write the public fields directly, and toString prints all of
 * them for logging.
 */
package com.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 播放期间的Info（时间段，开始结束时间，完成课程的进度）
 */
@Table(name = "PlayLearnInfo")
public class PlayLearnInfo {


    @Override
    public String toString() {
        return "PlayLearnInfo{" +
                "id=" + id +
                ", studentId='" + studentId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", exitTimeStr=" + exitTimeStr +
                ", accessTimeStr=" + accessTimeStr +
                ", playlength=" + playlength +
                ", playTime=" + playTime +
                ", studyway=" + studyway +
                ", searchObtainHoursType='" + searchObtainHoursType + '\'' +
                ", classId='" + classId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                '}';
    }

    /**
     * Primary key that the database fills in on insert, so a new object keeps 0 here until it is
     * saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "studentId")
    public String studentId;
    @Column(name = "courseId")
    public String courseId;
    @Column(name = "exitTimeStr ")
    public long exitTimeStr;
    @Column(name = "accessTimeStr")
    public long accessTimeStr;
    @Column(name = "playlength")
    public long playlength; //课程总长度
    @Column(name = "playTime")
    public long playTime; //退出时的播放进度
    /**
     * Stays 1 unless a caller sets another way before saving.
     */
    @Column(name = "studyway")
    public int studyway = 1; //学习方式
    @Column(name = "searchObtainHoursType")
    public String searchObtainHoursType; //子方式
    @Column(name = "classId")
    public String classId;
    @Column(name = "chapterId")
    public String chapterId = ""; //章节ID
}
