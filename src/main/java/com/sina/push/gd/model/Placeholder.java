package com.sina.push.gd.model;

/**
 * 占位
 */
class Placeholder {
}
