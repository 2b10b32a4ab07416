/*
 * Holds one run of a test class as stored in a JSON report: a status string, the data row as
 * name/value pairs, a duration in milliseconds and a timestamp. BitacoraUtil filters runs by the
 * day of executionDate and sorts them by it, calling toLocalDate on it directly, so every record
 * it reads needs that date set.
 */
package modelo.json.report;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * One execution of a test class: its status, data row, duration in milliseconds and run date.
 */
public class Execution {

	private String status;

	private Map<String, String> data;

	/**
	 * Elapsed time of the run in milliseconds.
	 */
	private long duration;

	/**
	 * Written as a string by the jsr310 serializer and read back by its deserializer, so the date
	 * round-trips through the report even when it is read by a plain ObjectMapper, as in
	 * BitacoraUtil.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	private LocalDateTime executionDate;

	/**
	 * Empty constructor lets Jackson create the object before it fills the fields through the
	 * setters.
	 */
	public Execution() {
	}

	public Execution(String status, Map<String, String> data, long duration, LocalDateTime executionDate) {
		this.status = status;
		this.data = data;
		this.duration = duration;
		this.executionDate = executionDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public LocalDateTime getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(LocalDateTime executionDate) {
		this.executionDate = executionDate;
	}
}
