/*
 * Jobs of the Control-M stand-in (monitoreo.html): folder, name, status when the page opens and
 * how many seconds a run lasts. A run of a job whose name holds "FAIL" ends in Failure; a job
 * that is Executing when the page opens ends after its seconds.
 */
var TRABAJOS = [
	{carpeta: 'FINANZAS', nombre: 'CARGA_DIARIA', estado: 'Ended OK', segundos: 3},
	{carpeta: 'FINANZAS', nombre: 'CIERRE_MENSUAL', estado: 'Wait Condition', segundos: 3},
	{carpeta: 'FINANZAS', nombre: 'REPORTE_CIERRE', estado: 'Executing', segundos: 20},
	{carpeta: 'FINANZAS', nombre: 'CARGA_FAIL', estado: 'Ended OK', segundos: 3},
	{carpeta: 'NOCTURNO', nombre: 'RESPALDO_LARGO', estado: 'Ended OK', segundos: 60}
];
