package com.sina.push.gd.daemon.strategy;

/**
 * 本构建没有各平台的原生守护程序，与 DefaultStrategy 做法相同
 */
public class Api23Strategy extends DefaultStrategy {
}
