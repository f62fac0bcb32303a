/*
 * Stand-in for the Bmob cloud backend's BmobObject (cn.bmob.v3), which no registry here serves
 * and whose backend cannot be reached. The app's records only extend it.
 */
package cn.bmob.v3;

/**
 * Base class of the records kept in the cloud backend.
 */
public class BmobObject {
}
