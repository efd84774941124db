package com.fennenex.dudu.bean;

/***
 * @ClassName: ForwardMessageBean 消息的实体
 */
public class ForwardMessageBean extends BaseBean {
}
