/*
 * Describes a jump destination: a target, its InternalTargetParameters, display flags, a title, an
 * image and a URL. Callers set the URL through setRawUrl and read it unchanged with getRawUrl, or
 * through getProcessedUrl. getProcessedUrl passes it to the application's appendExtraParams only
 * when isOfficial is true. equals and hashCode cover every field.
 */
package com.bratarel.life.model.common;

import com.bratarel.life.LifeApplication;

public class JumpKindData {

    public String target;
    public InternalTargetParameters parameters;
    public boolean header;
    public boolean footer;
    public boolean isOfficial;
    public boolean authorizedOnly;
    /**
     * Private so that reads go through getRawUrl or getProcessedUrl, which decides whether the
     * application adds extra parameters.
     */
    private String url;
    public String title;
    public String imageUrl;

    public void setRawUrl(String str) {
        url = str;
    }

    public String getRawUrl() {
        return url;
    }

    public String getProcessedUrl() {
        // With isOfficial false the stored URL is returned as is, including null.
        return isOfficial ? LifeApplication.getApplication().appendExtraParams(url) : url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JumpKindData that = (JumpKindData) o;

        return header == that.header
                && footer == that.footer
                && isOfficial == that.isOfficial
                && authorizedOnly == that.authorizedOnly
                && !(target != null ? !target.equals(that.target) : that.target != null)
                && !(parameters != null ? !parameters.equals(that.parameters) : that.parameters != null)
                && !(url != null ? !url.equals(that.url) : that.url != null)
                && !(title != null ? !title.equals(that.title) : that.title != null)
                && !(imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
                ;
    }

    @Override
    public int hashCode() {
        // The fields are hashed in a different order than equals compares them, which is allowed
        // because both use the same set of fields.
        int result = target != null ? target.hashCode() : 0;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (header ? 1 : 0);
        result = 31 * result + (footer ? 1 : 0);
        result = 31 * result + (isOfficial ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (authorizedOnly ? 1 : 0);
        return result;
    }
}
