package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a system prompt line, here the trace of a retracted message.
public class PromptContent extends MessageContent {
    private final String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }
}
