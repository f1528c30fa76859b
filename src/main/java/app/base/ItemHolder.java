/*
 * Abstract holder for a single item of data type T that keeps the Context given at construction;
 * subclasses supply validation, binding, view creation and setup, item access and release.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemHolder<T> {
		public final Context context;
		public ItemHolder(Context context) {
			this.context = context;
		}

		public abstract boolean isValid(T data);

		public abstract void bindData(T data);

		public abstract View createView(LayoutInflater inflater);

		public abstract void setupView(View view);

		public abstract Object getItem();

		public abstract void release();
	}
