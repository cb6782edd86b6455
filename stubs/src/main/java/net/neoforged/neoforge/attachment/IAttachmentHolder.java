// Stand-in for NeoForge's IAttachmentHolder: get and set data attachments.
package net.neoforged.neoforge.attachment;

import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    <T> T getData(AttachmentType<T> type);

    @Nullable
    <T> T setData(AttachmentType<T> type, T data);
}
