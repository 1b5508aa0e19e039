/*
 * Carries a task outcome: a ResultCode number, either a message or a value depending on the
 * constructor used, and the task and callback names that let a subscriber match it to its request.
 * The message form leaves value at 0, and the value form leaves msg null. toString prints all five
 * fields.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.frame.mhy.taolumodule.model.bean.BaseBean;

/**
 * The outcome of a task, posted on RxBus with the caller's callBackName.
 */
public class TaskResultBean extends BaseBean {

    private int code;
    private String msg;
    private int value;
    private String taskName;
    private String callBackName;

    public TaskResultBean(int code, String msg, String taskName, String callBackName) {
        this.code = code;
        this.msg = msg;
        this.taskName = taskName;
        this.callBackName = callBackName;
    }

    public TaskResultBean(int code, int value, String taskName, String callBackName) {
        this.code = code;
        this.value = value;
        this.taskName = taskName;
        this.callBackName = callBackName;
    }

    /**
     * No message, no value.
     */
    public TaskResultBean(int code, String taskName, String callBackName) {
        // Delegates to the message form, so value stays 0 and msg null.
        this(code, (String) null, taskName, callBackName);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getCallBackName() {
        return callBackName;
    }

    @Override
    public String toString() {
        return "TaskResultBean{code=" + code + ", msg=" + msg + ", value=" + value
                + ", taskName=" + taskName + ", callBackName=" + callBackName + "}";
    }

    /**
     * Numbers as posted: SUCCESS 0, ERROR 1, CANCEL 2. Results store the int from getCode(), not
     * the enum.
     */
    public enum ResultCode {
        SUCCESS(0), ERROR(1), CANCEL(2);

        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
