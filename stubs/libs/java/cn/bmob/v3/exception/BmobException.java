/*
 * Stand-in for the Bmob cloud backend's BmobException (cn.bmob.v3.exception), which no registry
 * here serves.
 */
package cn.bmob.v3.exception;

/**
 * A failed backend call or file download.
 */
public class BmobException extends Exception {

    /**
     * Only a message is kept. Bmob's exception also carries an error code, which this stub lacks.
     */
    public BmobException(String message) {
        super(message);
    }
}
