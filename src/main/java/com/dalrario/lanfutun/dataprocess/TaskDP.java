/*
 * Static pass-through layer between callers and TaskService for task lists, details, creation,
 * focus and payment actions. It holds no state, and each method makes exactly one TaskService call
 * and returns that result unchanged. Methods that take a Context fetch through the service. Those
 * taking only a String (parseTaskList, getAttachment, getWorkInfo, getPaySection, getTaskBill)
 * hand the text to a TaskService parse method. The meaning of the returned lists, maps, codes and
 * String arrays is set by TaskService, not here.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.TaskService;

import java.util.ArrayList;
import java.util.Map;

public class TaskDP {

    /**
     * Takes no filters; the list is whatever TaskService.getHotTasks produces for this context.
     */
    public static ArrayList getIndexTask(Context context) {
        ArrayList arrayList = TaskService.getHotTasks(context);
        return arrayList;
    }

    /**
     * Takes the same search filters as getTaskPage but returns only the parsed list rather than the
     * paged map.
     */
    public static ArrayList getTask(String cateId, int type, int page, String title, String phone, Context context) {
        ArrayList list = TaskService.searchTasks(cateId, type, page, title, phone, context);
        return list;
    }

    /**
     * Takes the same six arguments as getTask but returns the Map from searchTaskPage, so the
     * caller gets the paged result as a whole instead of just the list.
     */
    public static Map getTaskPage(String cateId, int type, int page, String title, String phone, Context context) {
        Map map = TaskService.searchTaskPage(cateId, type, page, title, phone, context);
        return map;
    }

    /**
     * Needs no Context, so it works on a JSON string the caller already holds.
     */
    public static ArrayList parseTaskList(String json) {
        ArrayList list = TaskService.parseTaskList(json);
        return list;
    }

    /**
     * Fetches through getTaskEditDetail, a different service call from the one getTaskDetails uses
     * below, so the two maps cannot be assumed to share keys.
     */
    public static Map editTask(String id, Context context) {
        Map map = TaskService.getTaskEditDetail(id, context);
        return map;
    }

    public static Map getTaskDetails(String id, Context context) {
        return TaskService.getTaskDetail(id, context);
    }

    public static ArrayList getAttachment(String content) {
        ArrayList arrayList = TaskService.parseAttachments(content);
        return arrayList;
    }

    public static ArrayList getWorkInfo(String content) {
        ArrayList arrayList = TaskService.parseDeliveryList(content);
        return arrayList;
    }

    public static ArrayList deliveryList(String id, Context context) {
        ArrayList arrayList = TaskService.getDeliveryList(id, context);
        return arrayList;
    }

    public static ArrayList rightList(String id, Context context) {
        ArrayList arrayList = TaskService.getRightList(id, context);
        return arrayList;
    }

    public static ArrayList commentList(String id, Context context) {
        ArrayList arrayList = TaskService.getCommentList(id, context);
        return arrayList;
    }

    /**
     * The names cross here: paySection fetches by task id and returns a Map, while getPaySection
     * below parses a content string into a list through parsePaySections.
     */
    public static Map paySection(String id, Context context) {
        Map map = TaskService.getPaySection(id, context);
        return map;
    }

    public static ArrayList getPaySection(String content) {
        ArrayList arrayList = TaskService.parsePaySections(content);
        return arrayList;
    }

    /**
     * Lists tasks published by the current user in the given status, one page at a time. type is
     * forwarded unchanged as a filter.
     */
    public static ArrayList getGoodTask(int status, int page, String type, Context context) {
        ArrayList arrayList = TaskService.getMyPublishedTasks(status, page, type, context);
        return arrayList;
    }

    /**
     * Takes the same parameters as getGoodTask but goes to getMyAcceptedTasks instead.
     */
    public static ArrayList getWitkeyTask(int status, int page, String type, Context context) {
        ArrayList arrayList = TaskService.getMyAcceptedTasks(status, page, type, context);
        return arrayList;
    }

    /**
     * All fifteen data fields are Strings passed by position, so swapping two of them, for example
     * bounty and workerNum, still compiles and sends the wrong values. The returned String array
     * comes straight from createTask.
     */
    public static String[] creationTask(String taskId, String title, String desc, String cateId, String bounty, String workerNum, String province, String city, String deliveryDeadline, String status, String fileId, String beginAt, String phone, String typeId, String serviceId, Context context) {
        String[] strings = TaskService.createTask(taskId, title, desc, cateId, bounty,
                workerNum, province, city, deliveryDeadline, status, fileId, beginAt, phone, typeId, serviceId, context);
        return strings;
    }

    public static String bountyBidTask(String taskId, Context context) {
        String string = TaskService.getBountyBidData(taskId, context);
        return string;
    }

    public static Map getTaskBill(String info) {
        Map map = TaskService.parseOrderInfo(info);
        return map;
    }

    public static ArrayList getTaskService(Context context) {
        ArrayList services = TaskService.getTaskServices(context);
        return services;
    }

    public static ArrayList getTaskDraft(int pageNo, Context context) {
        ArrayList arrayList = TaskService.getUnpublishedTasks(pageNo, context);
        return arrayList;
    }

    public static ArrayList getMyFocus(int pageNo, Context context) {
        ArrayList arrayList = TaskService.getFocusedTasks(pageNo, context);
        return arrayList;
    }

    /**
     * Returns the int state from addFocus unchanged; delTaskFocus below returns deleteFocus's
     * state the same way.
     */
    public static int addTaskFocus(String id, Context context) {
        int state = TaskService.addFocus(id, context);
        return state;
    }

    public static int delTaskFocus(String id, Context context) {
        int state = TaskService.deleteFocus(id, context);
        return state;
    }

    /**
     * Pays for task id from the account balance. payType and password are passed through untouched.
     */
    public static String[] bountyByBalance(String id, int payType, String password, Context context) {
        String[] strings = TaskService.payByBalance(id, payType, password, context);
        return strings;
    }

    /**
     * Unlike bountyByBalance, the pay type here is a String and the reply is a single String.
     */
    public static String postCash(String title, String cash, String payType, String taskId, Context context) {
        String string = TaskService.postCash(title, cash, payType, taskId, context);
        return string;
    }

    /**
     * payType is an int here while desc and postageDesc stay strings; postageDesc goes out only
     * with pay type 4.
     */
    public static String[] postPayType(String taskId, int payType, String desc, String postageDesc, String submitAgain, Context context) {
        String[] strings = TaskService.postPayType(taskId, payType, desc, postageDesc, submitAgain, context);
        return strings;
    }

    /**
     * Marks the manual offline payment of task taskId with markType and returns the service's
     * String array.
     */
    public static String[] dealPayType(String taskId, String markType, Context context) {
        String[] strings = TaskService.dealPayType(taskId, markType, context);
        return strings;
    }
}
