package com.facebook.share;

/**
 * Stand-in for Facebook's share result holder.
 */
public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
