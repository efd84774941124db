/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). There is no chat server: conversations and messages
 * live in memory for the run, and nothing is ever received. login() fails with an error callback
 * unless the system property easemob.login is "ok" (-Deasemob.login=ok); sendMessage() then marks
 * a message SUCCESS, and FAIL while not logged in. Callbacks come on a background thread, as the
 * callers expect.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
