package com.solleza.greenindfair.util;

import com.solleza.greenindfair.R;

import java.util.Date;

/**
 * 系统异常基类
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = -7351025530574108076L;
	/** 默认的错误代码 */
	public final static int DEFULT_CODE = R.string.err_unknown;
	/** 错误的代码 */
	private int errCode = 0;
	/** 异常发生时间 */
	private Date errTime = null;
	/** 补充信息 */
	private String[] appendMsg = null; 
	/** 源异常 */
	private Throwable targetException = null;
	/** 格式化为可读的字符串 */
	private String errMsg = null;

	/**
	 * 错误的构造函数
	 * 
	 * @param errCode 错误代码
	 * @param appendMsg 辅助信息
	 * @param ex 源异常
	 */
	public BaseException(int errCode, String[] appendMsg, Throwable ex) {
		// The message is built before the fields are set, so it cannot use getMessage(); the error
		// code is prefixed, e.g. "5:text".
		super(errCode + ":" + ResourceUtil.getString(errCode,
				"Unknown Exception", appendMsg));
		this.errCode = errCode;
		this.errTime = new Date();
		this.appendMsg = appendMsg;
		this.setTargetException(ex);
	}

	/**
	 * 默认的构造函数
	 */
	public BaseException() {
		this(DEFULT_CODE);
	}

	/**
	 * 默认的构造函数
	 * 
	 * @param errCode 错误代码
	 */
	public BaseException(int errCode) {
		this(errCode, (String[]) null);
	}

	/**
	 * 默认的构造函数
	 * 
	 * @param ex 源异常
	 */
	public BaseException(Throwable ex) {
		this(DEFULT_CODE, ex);
	}

	/**
	 * 错误的构造函数
	 * 
	 * @param errCode 错误代码
	 * @param appendMsg 辅助信息
	 */
	public BaseException(int errCode, String[] appendMsg) {
		this(errCode, appendMsg, (Throwable)null);
	}

	/**
	 * 错误的构造函数
	 * 
	 * @param errCode 错误代码
	 * @param ex 源异常
	 */
	public BaseException(int errCode, Throwable ex) {
		this(errCode, null, ex);
	}

	public void setTargetException(Throwable ex) {
		targetException = ex;
		if (ex == null) {
			return;
		}
		// initCause throws if a cause was already set, so calling this a second time with a
		// non-null exception fails.
		this.initCause(ex);
	}

	public String[] getAppendMsg() {
		return appendMsg;
	}

	public String getAppendMsg(int index) {
		if (appendMsg == null) {
			return null;
		}
		// Indexes are 1-based: index 1 returns appendMsg[0]; 0, negatives and values past the
		// length return null.
		if (index > appendMsg.length || index <= 0) {
			return null;
		}
		return appendMsg[index - 1];
	}
	
	/**
	 * 获得错误代码
	 * 
	 * @return int
	 */
	public int getCode() {
		return errCode;
	}

	/**
	 * 获得错误发生时间
	 * 
	 * @return Date
	 */
	public Date getTime() {
		return errTime;
	}

	/**
	 * 获得源异常
	 * 
	 * @return Throwable
	 */
	public Throwable getTargetException() {
		return targetException;
	}

	/**
	 * 获得最终异常
	 * 
	 * @return Throwable
	 */
	public static Throwable getFinalException(Throwable thr) {
		if (thr == null) {
			return null;
		}
		Throwable rtn = thr;
		Throwable sub = null;
		// Only BaseException wrappers are unwrapped; the recursion stops at the first
		// non-BaseException or at a BaseException with no source.
		if (rtn instanceof BaseException) {
			sub = ((BaseException) rtn).getTargetException();
			if (sub == null) {
				return rtn;
			}
			rtn = getFinalException(sub);
		}
		return rtn;
	}
	
	/**
	 * 获得最终异常
	 * 
	 * @return Throwable
	 */
	public Throwable getFinalException() {
		return getFinalException(this);
	}

	/**
	 * 获得错误信息
	 * 
	 * @return String
	 */
	@Override
	public String getMessage() {
		// The formatted text is cached on first call, so later changes to appendMsg are not
		// reflected.
		if (errMsg == null) {
			// Code 0 skips the resource lookup and always yields "Unknown Exception".
			if (errCode == 0) {
				errMsg = "Unknown Exception";
				return errMsg;
			}
			errMsg = ResourceUtil.getString(errCode, "Unknown Exception",
					appendMsg);
		}
		return errMsg;
	}
}
