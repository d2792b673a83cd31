package com.solvera.xiti.ad.calendar;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

/**
 * 日程信息：由页面传入的JSON解析（FastJsonUtil），或从系统日历查询生成
 */
public class CalendarEvent extends BaseEntity {
    private long eventId;
    private String title;
    private String description;
    private String eventLocation;
    private long startTime;//开始时间(毫秒)
    private long endTime;//结束时间(毫秒)
    private String repeatRule;//重复规则：1每天 2每周 3每月 MO..SU每周几
    private int repeatCount;//重复次数
    private long repeatDeadline;//重复截止时间(毫秒)
    private List<Integer> advanceTimes;//提前提醒分钟数
    private String advanceTimeTag;//1：更新时删除原来的提前提醒

    @Override
    public String toString() {
        return "CalendarEvent{" +
                "eventId=" + eventId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", eventLocation='" + eventLocation + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", repeatRule='" + repeatRule + '\'' +
                ", repeatCount=" + repeatCount +
                ", repeatDeadline=" + repeatDeadline +
                ", advanceTimes=" + advanceTimes +
                ", advanceTimeTag='" + advanceTimeTag + '\'' +
                '}';
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getRepeatDeadline() {
        return repeatDeadline;
    }

    public void setRepeatDeadline(long repeatDeadline) {
        this.repeatDeadline = repeatDeadline;
    }

    public List<Integer> getAdvanceTimes() {
        return advanceTimes;
    }

    public void setAdvanceTimes(List<Integer> advanceTimes) {
        this.advanceTimes = advanceTimes;
    }

    public String getAdvanceTimeTag() {
        return advanceTimeTag;
    }

    public void setAdvanceTimeTag(String advanceTimeTag) {
        this.advanceTimeTag = advanceTimeTag;
    }
}
