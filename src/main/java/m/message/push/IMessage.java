package m.message.push;

import java.io.Serializable;

/**
 * A pushed message; it travels in intents, hence Serializable.
 */
public interface IMessage extends Serializable {
    String getId();

    String getTitle();

    String getContent();
}
