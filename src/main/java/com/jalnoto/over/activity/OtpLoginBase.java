package com.jalnoto.over.activity;

/**
 * Declares no members of its own, so all behaviour comes from the superclass.
 */
public class OtpLoginBase extends y7.o_2 {
}
