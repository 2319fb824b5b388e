/* Stand-in for Huawei's task API (not served by the registries). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
