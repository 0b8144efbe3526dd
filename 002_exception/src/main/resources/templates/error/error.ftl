<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>error</title></head>
<body><h1>${error.resultMsg}</h1><p><a href="${home}">home</a></p></body>
</html>
