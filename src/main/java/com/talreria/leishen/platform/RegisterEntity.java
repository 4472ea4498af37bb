/*
 * Carries the phone number, code and password value that RegisterActivity sends to register.
 */
package com.talreria.leishen.platform;

/**
 *Register Entity
 */

public class RegisterEntity {
    public String phoneNum;
    public String verifyCode;
    public String password;


}
