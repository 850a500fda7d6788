<html>
<body>
<h3>What's new</h3>
<p><a href="http://localhost:8642/draw/2">Dogs: a new puppy lesson</a></p>
<p><a href="app:com.example.drawpro">How to Draw Pro, with no ads</a></p>
</body>
</html>
