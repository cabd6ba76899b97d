/*
 * Stand-in for the UC game SDK (a sign-in and billing service that is not served here).
 */
package cn.uc.gamesdk.info;

/** The order of a finished payment. */
public class OrderInfo {
}
