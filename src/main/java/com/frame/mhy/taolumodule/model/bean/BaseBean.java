package com.frame.mhy.taolumodule.model.bean;

import java.io.Serializable;

/**
 * Base of all beans; Serializable so a bean can go into a Bundle.
 */
public class BaseBean implements Serializable {
}
