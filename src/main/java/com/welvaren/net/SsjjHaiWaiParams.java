package com.welvaren.net;

/**
 * The values that come with an answer to the game.
 */
public class SsjjHaiWaiParams extends WelvarenParameters {
}
